package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for GetAliasForCertificateRequestBodyType complex type.
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAliasForCertificateRequestBodyType", propOrder = {
    "certificate"
})
public class GetAliasForCertificateRequestBodyType {

    // A byte array binds to base64Binary by default, so the certificate bytes travel base64
    // encoded inside the Certificate element.
    @XmlElement(name = "Certificate", required = true)
    protected byte[] certificate;

    /**
     * Get the value of the certificate property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getCertificate() {
        // Returns the stored array itself, so changes made through it alter this message.
        return certificate;
    }

    /**
     * Sets the value of the certificate property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setCertificate(byte[] value) {
        // Keeps the caller's array reference, so later changes to that array show up when the
        // message is marshalled.
        this.certificate = value;
    }

}
