package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetStandardListResponseBodyType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetStandardListResponseBodyType", propOrder = {
    "standardList"
})
public class GetStandardListResponseBodyType {

    // The required StandardList wrapper, which holds the repeated Standard strings.
    @XmlElement(name = "StandardList", required = true)
    protected GetStandardListResponseBodyType.StandardList standardList;

    /**
     * Gets the value of the standardList property.
     * 
     * @return
     *     possible object is
     *     {@link GetStandardListResponseBodyType.StandardList }
     *     
     */
    public GetStandardListResponseBodyType.StandardList getStandardList() {
        // Null if the response had no StandardList element.
        return standardList;
    }

    /**
     * Sets the value of the standardList property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetStandardListResponseBodyType.StandardList }
     *     
     */
    public void setStandardList(GetStandardListResponseBodyType.StandardList value) {
        // A null value removes the required wrapper from the marshalled output.
        this.standardList = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "standard"
    })
    public static class StandardList {

        // Optional and repeating, so zero Standard elements is valid. The order of the list is the
        // order written to the XML.
        @XmlElement(name = "Standard")
        protected List<String> standard;

        /**
         * Gets the value of the standard property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the standard property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getStandard().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getStandard() {
            // Lazy creation means the getter never returns null, even for a wrapper with no
            // children.
            if (standard == null) {
                standard = new ArrayList<String>();
            }
            // Returns the live backing list, so changes made through it are what get marshalled.
            return this.standard;
        }

    }

}
