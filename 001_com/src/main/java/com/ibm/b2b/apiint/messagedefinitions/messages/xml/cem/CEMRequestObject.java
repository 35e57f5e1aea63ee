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
@XmlRootElement(name = "CEMRequestObject")
public class CEMRequestObject
    extends XMessage
{

    // The child element is named Body with a capital B; renaming the field does not change the XML
    // name, but changing this name breaks existing documents.
    @XmlElement(name = "Body", required = true)
    protected CEMRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link CEMRequestBodyType }
     *     
     */
    public CEMRequestBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link CEMRequestBodyType }
     *     
     */
    public void setBody(CEMRequestBodyType value) {
        this.body = value;
    }

}
