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
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetTopTPAggregateDocCountRequest")
public class GetTopTPAggregateDocCountRequest
    extends ReqXMessage
{

    // Serialized as the required Body element. Because access is by field, the annotation here
    // defines the XML name.
    @XmlElement(name = "Body", required = true)
    protected GetTopTPAggregateDocCountRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetTopTPAggregateDocCountRequestBodyType }
     *     
     */
    public GetTopTPAggregateDocCountRequestBodyType getBody() {
        // Returns null until it is set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetTopTPAggregateDocCountRequestBodyType }
     *     
     */
    public void setBody(GetTopTPAggregateDocCountRequestBodyType value) {
        // A null body is accepted without a check.
        this.body = value;
    }

}
