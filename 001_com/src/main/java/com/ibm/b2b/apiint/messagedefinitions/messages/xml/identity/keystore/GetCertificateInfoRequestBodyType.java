package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for GetCertificateInfoRequestBodyType complex type.
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCertificateInfoRequestBodyType", propOrder = {
    "issuerDN",
    "subjectDN",
    "subjectKeyIdentifier",
    "serialNo",
    "fingerprint"
})
public class GetCertificateInfoRequestBodyType {

    // Every lookup field in this body is optional, so any subset of the five may be sent; a null
    // field produces no element.
    @XmlElement(name = "IssuerDN")
    protected String issuerDN;
    // This field is optional, so it is omitted from the output when null.
    @XmlElement(name = "SubjectDN")
    protected String subjectDN;
    // Bound as base64Binary because it is a byte array; when set, it is written base64 encoded.
    @XmlElement(name = "SubjectKeyIdentifier")
    protected byte[] subjectKeyIdentifier;
    // The schema type nonNegativeInteger means a negative BigInteger would not satisfy the schema,
    // although nothing in this class rejects one.
    @XmlElement(name = "SerialNo")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger serialNo;
    // Also a byte array, so it is base64 encoded; it is omitted when null.
    @XmlElement(name = "Fingerprint")
    protected byte[] fingerprint;

    /**
     * Gets the value of the issuerDN property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIssuerDN() {
        return issuerDN;
    }

    /**
     * Sets the value of the issuerDN property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIssuerDN(String value) {
        this.issuerDN = value;
    }

    /**
     * Gets the value of the subjectDN property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubjectDN() {
        return subjectDN;
    }

    /**
     * Sets the value of the subjectDN property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubjectDN(String value) {
        this.subjectDN = value;
    }

    /**
     * Get the value of the subjectKeyIdentifier property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getSubjectKeyIdentifier() {
        // Returns the stored array, not a copy.
        return subjectKeyIdentifier;
    }

    /**
     * Sets the value of the subjectKeyIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setSubjectKeyIdentifier(byte[] value) {
        // Keeps the caller's array reference without copying it.
        this.subjectKeyIdentifier = value;
    }

    /**
     * Gets the value of the serialNo property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getSerialNo() {
        return serialNo;
    }

    /**
     * Sets the value of the serialNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSerialNo(BigInteger value) {
        // A negative value is accepted here but fails the schema's nonNegativeInteger type.
        this.serialNo = value;
    }

    /**
     * Get the value of the fingerprint property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getFingerprint() {
        // Returns the stored array, not a copy.
        return fingerprint;
    }

    /**
     * Sets the value of the fingerprint property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setFingerprint(byte[] value) {
        // Keeps the caller's array reference without copying it.
        this.fingerprint = value;
    }

}
