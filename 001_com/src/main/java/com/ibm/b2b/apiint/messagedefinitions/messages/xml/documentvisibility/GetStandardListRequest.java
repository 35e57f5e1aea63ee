package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetStandardListRequest")
public class GetStandardListRequest
    extends ReqXMessage
{

    // Serialized as the required Body element. Because access is by field, renaming this field
    // changes nothing in the XML only while the annotation name stays the same.
    @XmlElement(name = "Body", required = true)
    protected GetStandardListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetStandardListRequestBodyType }
     *     
     */
    public GetStandardListRequestBodyType getBody() {
        // Returns null until it is set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetStandardListRequestBodyType }
     *     
     */
    public void setBody(GetStandardListRequestBodyType value) {
        // Accepts null without a check.
        this.body = value;
    }

}
