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
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Body" type="SIDocumentEventBody"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "SIDocumentEvent")
public class SIDocumentEvent extends XMessage {

    // required=true holds for the schema only; JAXB does not reject a null body when marshalling
    // unless schema validation is turned on.
    @XmlElement(name = "Body", required = true)
    protected SIDocumentEventBody body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link SIDocumentEventBody }
     * 
     */
    public SIDocumentEventBody getBody() {
        // Returns null until setBody is called or a document is unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value allowed object is {@link SIDocumentEventBody }
     * 
     */
    public void setBody(SIDocumentEventBody value) {
        this.body = value;
    }

}
