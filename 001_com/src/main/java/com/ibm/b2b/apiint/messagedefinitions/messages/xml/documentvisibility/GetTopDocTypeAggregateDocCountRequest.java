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
@XmlRootElement(name = "GetTopDocTypeAggregateDocCountRequest")
public class GetTopDocTypeAggregateDocCountRequest
    extends ReqXMessage
{

    // Serialized as the required Body element. The XML is fixed by the field and its annotation,
    // not by the accessors.
    @XmlElement(name = "Body", required = true)
    protected GetTopDocTypeAggregateDocCountRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetTopDocTypeAggregateDocCountRequestBodyType }
     *     
     */
    public GetTopDocTypeAggregateDocCountRequestBodyType getBody() {
        // Returns null until it is set or read from XML.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetTopDocTypeAggregateDocCountRequestBodyType }
     *     
     */
    public void setBody(GetTopDocTypeAggregateDocCountRequestBodyType value) {
        // No check is made; a null body is stored as given.
        this.body = value;
    }

}
