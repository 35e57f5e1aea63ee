package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.certificates.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so renaming a field does not change the XML; the Alias and
 * Certificate element names and this propOrder fix the wire format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateEntry", propOrder = {
    "alias",
    "certificate"
})
public class CertificateEntry {

    @XmlElement(name = "Alias", required = true)
    protected String alias;
    // A byte[] field maps to xs:base64Binary by default in JAXB, so the certificate travels as
    // base64 text.
    @XmlElement(name = "Certificate", required = true)
    protected byte[] certificate;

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
        // The cast does nothing and the array is stored without a copy, so a caller that later
        // changes its array also changes this entry.
        this.certificate = value;
    }

}
