package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataKeyListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DataKeyListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataKey" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataKeyListType", propOrder = {
    "dataKey"
})
public class DataKeyListType {

    // Marked required, so the schema needs at least one DataKey element. JAXB does not check this
    // when marshalling, so an empty list is written as no DataKey elements at all.
    @XmlElement(name = "DataKey", required = true)
    protected List<String> dataKey;

    /**
     * Gets the value of the dataKey property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataKey property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataKey().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getDataKey() {
        // The list is created lazily on first access, so this getter never returns null. Reading
        // it on an unpopulated object still allocates an empty list.
        if (dataKey == null) {
            dataKey = new ArrayList<String>();
        }
        // This returns the live list. Callers add to and remove from it directly, because there is
        // no setter for this property.
        return this.dataKey;
    }

}
