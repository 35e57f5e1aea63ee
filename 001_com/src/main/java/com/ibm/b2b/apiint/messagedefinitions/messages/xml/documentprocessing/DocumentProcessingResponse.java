package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentprocessing;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Extends XMessage. This type adds only the response Body element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "DocumentProcessingResponse")
public class DocumentProcessingResponse extends XMessage {

    // Required, but not enforced when marshalling without a schema.
    @XmlElement(name = "Body", required = true)
    protected DocumentProcessingResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentProcessingResponseBodyType }
     *     
     */
    public DocumentProcessingResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentProcessingResponseBodyType }
     *     
     */
    public void setBody(DocumentProcessingResponseBodyType value) {
        this.body = value;
    }

}
