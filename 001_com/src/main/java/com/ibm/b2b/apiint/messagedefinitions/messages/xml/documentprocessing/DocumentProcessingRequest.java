package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentprocessing;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Extends XMessage. Only Body is declared here; anything the base type binds is handled by
 * XMessage.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "DocumentProcessingRequest")
public class DocumentProcessingRequest extends XMessage {

    // Required, but a null body still marshals without error unless schema validation is on.
    @XmlElement(name = "Body", required = true)
    protected DocumentProcessingRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentProcessingRequestBodyType }
     *     
     */
    public DocumentProcessingRequestBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentProcessingRequestBodyType }
     *     
     */
    public void setBody(DocumentProcessingRequestBodyType value) {
        this.body = value;
    }

}
