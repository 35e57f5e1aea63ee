package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cem;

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
@XmlRootElement(name = "CEMResponseObject")
public class CEMResponseObject
    extends XMessage
{

    // The response body is also bound to an element named Body, matching the request object's
    // layout.
    @XmlElement(name = "Body", required = true)
    protected CEMResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link CEMResponseBodyType }
     *     
     */
    public CEMResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link CEMResponseBodyType }
     *     
     */
    public void setBody(CEMResponseBodyType value) {
        this.body = value;
    }

}
