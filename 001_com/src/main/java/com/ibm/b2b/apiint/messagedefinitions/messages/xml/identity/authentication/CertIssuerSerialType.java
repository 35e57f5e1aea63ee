package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies a certificate by issuer name together with serial number; both are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertIssuerSerialType", propOrder = {
        "issuer",
        "serial"
})
public class CertIssuerSerialType {
    @XmlElement(name = "Issuer", required = true)
    protected String issuer;
    // The serial is held as a string, so its textual form must match on both sides when compared.
    @XmlElement(name = "Serial", required = true)
    protected String serial;

    /**
     * Gets the value of the issuer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * Sets the value of the issuer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIssuer(String value) {
        this.issuer = value;
    }

    /**
     * Gets the value of the serial property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSerial() {
        return serial;
    }

    /**
     * Sets the value of the serial property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSerial(String value) {
        this.serial = value;
    }
}
