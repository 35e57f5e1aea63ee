package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetEndPointListResponseBodyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetEndPointListResponseBodyType", propOrder = {
    "endPointList"
})
public class GetEndPointListResponseBodyType {

    // The required EndPointList wrapper. Its endpoints are the repeated EndPoint strings inside
    // it.
    @XmlElement(name = "EndPointList", required = true)
    protected GetEndPointListResponseBodyType.EndPointList endPointList;

    /**
     * Gets the value of the endPointList property.
     *
     * @return
     *     possible object is
     *     {@link GetEndPointListResponseBodyType.EndPointList }
     *
     */
    public GetEndPointListResponseBodyType.EndPointList getEndPointList() {
        // Null if the response had no EndPointList element.
        return endPointList;
    }

    /**
     * Sets the value of the endPointList property.
     *
     * @param value
     *     allowed object is
     *     {@link GetEndPointListResponseBodyType.EndPointList }
     *
     */
    public void setEndPointList(GetEndPointListResponseBodyType.EndPointList value) {
        // Null is stored as given, and the required wrapper is then left out.
        this.endPointList = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "endPoint"
    })
    public static class EndPointList {

        // Has no required flag, so zero EndPoint elements is valid and an empty list marshals to
        // an empty wrapper. The order of the entries is kept in the XML.
        @XmlElement(name = "EndPoint")
        protected List<String> endPoint;

        /**
         * Gets the value of the endPoint property.
         *
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the endPoint property.
         *
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getEndPoint().add(newItem);
         * </pre>
         *
         *
         * <p>Objects of the following type(s) are allowed in the list
         * {@link String }
         *
         *
         */
        public List<String> getEndPoint() {
            // The list is created lazily, so callers never receive null, and a wrapper read with
            // no EndPoint children still yields an empty, usable list.
            if (endPoint == null) {
                endPoint = new ArrayList<String>();
            }
            // Returns the live list rather than a copy, so adding to or clearing it changes what
            // will be marshalled.
            return this.endPoint;
        }

    }

}
