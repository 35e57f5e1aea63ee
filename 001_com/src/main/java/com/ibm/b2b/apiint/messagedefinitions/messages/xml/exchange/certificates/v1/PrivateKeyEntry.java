package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.certificates.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Unlike CertificateEntry this type also carries a PrivateKey element, written last after Alias
 * and Certificate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrivateKeyEntry", propOrder = {
    "alias",
    "certificate",
    "privateKey"
})
public class PrivateKeyEntry {

    @XmlElement(name = "Alias", required = true)
    protected String alias;
    @XmlElement(name = "Certificate", required = true)
    protected byte[] certificate;
    // Serialized as base64 inside the message, so anyone who can read the XML can read the private
    // key bytes.
    @XmlElement(name = "PrivateKey", required = true)
    protected byte[] privateKey;

    /**
     * Gets the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Sets the value of the alias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setAlias(String value) {
        this.alias = value;
    }

    /**
     * Gets the value of the certificate property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getCertificate() {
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
        // Like setPrivateKey below, the caller's array is stored without a copy, so later changes
        // to it show through this entry.
        this.certificate = value;
    }

    /**
     * Gets the value of the privateKey property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getPrivateKey() {
        return privateKey;
    }

    /**
     * Sets the value of the privateKey property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setPrivateKey(byte[] value) {
        this.privateKey = value;
    }

}
