package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies a certificate by its fingerprint bytes alone.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertFingerPrintType", propOrder = {
        "fingerPrint"
})
public class CertFingerPrintType {

    // A byte[] maps to xs:base64Binary, so the bytes are base64 text on the wire. The array is
    // stored by reference, not copied.
    @XmlElement(name = "FingerPrint", required = true)
    protected byte[] fingerPrint;

    /**
     * Gets the value of the fingerPrint property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getFingerPrint() {
        return fingerPrint;
    }

    /**
     * Sets the value of the fingerPrint property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setFingerPrint(byte[] value) {
        this.fingerPrint = value;
    }

}
