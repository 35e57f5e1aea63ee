package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetEndPointListResponse")
public class GetEndPointListResponse
    extends XMessage
{

    // Serialized as the required Body element of the response root. Because access is by field,
    // the field name and its annotation fix the XML, not the accessors.
    @XmlElement(name = "Body", required = true)
    protected GetEndPointListResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetEndPointListResponseBodyType }
     *     
     */
    public GetEndPointListResponseBodyType getBody() {
        // Returns null when the response carried no Body.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetEndPointListResponseBodyType }
     *     
     */
    public void setBody(GetEndPointListResponseBodyType value) {
        // The value is stored as given, with no copy and no check.
        this.body = value;
    }

}
