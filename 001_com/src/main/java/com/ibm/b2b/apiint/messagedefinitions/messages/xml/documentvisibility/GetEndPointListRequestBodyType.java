package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetEndPointListRequestBodyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetEndPointListRequestBodyType", propOrder = {
    "getEndPointList"
})
public class GetEndPointListRequestBodyType {

    // The GetEndPointList element is required, yet its type has no content, so the element's
    // presence alone carries the request. An empty GetEndPointList instance must still be set, or
    // the element will be missing on output.
    @XmlElement(name = "GetEndPointList", required = true)
    protected GetEndPointListRequestBodyType.GetEndPointList getEndPointList;

    /**
     * Gets the value of the getEndPointList property.
     *
     * @return
     *     possible object is
     *     {@link GetEndPointListRequestBodyType.GetEndPointList }
     *
     */
    public GetEndPointListRequestBodyType.GetEndPointList getGetEndPointList() {
        // Null until it is set or read from XML.
        return getEndPointList;
    }

    /**
     * Sets the value of the getEndPointList property.
     *
     * @param value
     *     allowed object is
     *     {@link GetEndPointListRequestBodyType.GetEndPointList }
     *
     */
    public void setGetEndPointList(GetEndPointListRequestBodyType.GetEndPointList value) {
        // Setting null drops the required element from the marshalled output.
        this.getEndPointList = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class GetEndPointList {

    }

}
