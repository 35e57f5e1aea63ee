package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies a certificate by its subject key identifier bytes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertSKIType", propOrder = {
        "ski"
})
public class CertSKIType {
    // Required, and base64-encoded when marshalled.
    @XmlElement(name = "Ski", required = true)
    protected byte[] ski;

    /**
     * Gets the value of the ski property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getSki() {
        return ski;
    }

    /**
     * Sets the value of the ski property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setSki(byte[] value) {
        this.ski = value;
    }

}
