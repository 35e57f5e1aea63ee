package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SecurityType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityType", propOrder = {
    "messageLayerAuthentication",
    "signature",
    "encryption"
})
public class SecurityType {

    // Each security section is optional and independent. Null means that section was absent.
    @XmlElement(name = "MessageLayerAuthentication")
    protected MessageLayerAuthenticationType messageLayerAuthentication;
    // Null when no Signature element exists, so consumers must null-check before reading the hash
    // function or outbound settings.
    @XmlElement(name = "Signature")
    protected SignatureType signature;
    // Null when no Encryption element exists.
    @XmlElement(name = "Encryption")
    protected EncryptionType encryption;

    /**
     * Gets the value of the messageLayerAuthentication property.
     * 
     * @return
     *     possible object is
     *     {@link MessageLayerAuthenticationType }
     *     
     */
    public MessageLayerAuthenticationType getMessageLayerAuthentication() {
        return messageLayerAuthentication;
    }

    /**
     * Sets the value of the messageLayerAuthentication property.
     * 
     * @param value
     *     allowed object is
     *     {@link MessageLayerAuthenticationType }
     *     
     */
    public void setMessageLayerAuthentication(MessageLayerAuthenticationType value) {
        this.messageLayerAuthentication = value;
    }

    /**
     * Gets the value of the signature property.
     * 
     * @return
     *     possible object is
     *     {@link SignatureType }
     *     
     */
    public SignatureType getSignature() {
        return signature;
    }

    /**
     * Sets the value of the signature property.
     * 
     * @param value
     *     allowed object is
     *     {@link SignatureType }
     *     
     */
    public void setSignature(SignatureType value) {
        this.signature = value;
    }

    /**
     * Gets the value of the encryption property.
     * 
     * @return
     *     possible object is
     *     {@link EncryptionType }
     *     
     */
    public EncryptionType getEncryption() {
        return encryption;
    }

    /**
     * Sets the value of the encryption property.
     * 
     * @param value
     *     allowed object is
     *     {@link EncryptionType }
     *     
     */
    public void setEncryption(EncryptionType value) {
        this.encryption = value;
    }

}
