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
@XmlRootElement(name = "GetTopDocTypeAggregateDocCountResponse")
public class GetTopDocTypeAggregateDocCountResponse
    extends XMessage
{

    // Serialized as the required Body element of the response root.
    @XmlElement(name = "Body", required = true)
    protected GetTopDocTypeAggregateDocCountResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetTopDocTypeAggregateDocCountResponseBodyType }
     *     
     */
    public GetTopDocTypeAggregateDocCountResponseBodyType getBody() {
        // Null if the response carried no Body.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetTopDocTypeAggregateDocCountResponseBodyType }
     *     
     */
    public void setBody(GetTopDocTypeAggregateDocCountResponseBodyType value) {
        // Stored without a copy or a check.
        this.body = value;
    }

}
