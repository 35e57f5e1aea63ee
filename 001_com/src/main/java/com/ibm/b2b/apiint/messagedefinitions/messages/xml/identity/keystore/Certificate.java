package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * 
 *         Use to specify a certificate, including its attributes and data.
 *       
 * 
 * <p>Java class for Certificate complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="Certificate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CertificateAlias" type="ObjectAliasPattern"/>
 *         &lt;element name="CertType" type="CertificateDataType"/>
 *         &lt;element name="effectiveStartDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="effectiveEndDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="Organization" type="CertificateOrganization"/>
 *         &lt;element name="isBackUp" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="CertId" type="ObjectInternalId"/>
 *         &lt;element name="rawCert" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="certPath" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="validity" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Certificate", propOrder = {
    "certificateAlias",
    "certType",
    "effectiveStartDate",
    "effectiveEndDate",
    "organization",
    "isBackUp",
    "certId",
    "rawCert",
    "certPath",
    "validity"
})
public class Certificate {

    // Required in the schema, but JAXB does not reject a null here on marshal or unmarshal unless
    // schema validation is switched on, so callers must still check for null.
    @XmlElement(name = "CertificateAlias", required = true)
    protected String certificateAlias;
    // Unmarshalled through CertificateDataType by constant name; a value outside the four
    // constants becomes null rather than an error under default JAXB handling.
    @XmlElement(name = "CertType", required = true)
    protected CertificateDataType certType;
    // The Calendar is written and read as a string through Adapter1, so the adapter alone decides
    // the dateTime text form; changing it changes the wire format of both date fields.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar effectiveStartDate;
    // Same adapter as effectiveStartDate; nothing in this class checks that the end date falls
    // after the start date.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar effectiveEndDate;
    @XmlElement(name = "Organization", required = true)
    protected String organization;
    // Boxed Boolean because the schema element is optional: null means the element was absent,
    // which is not the same as false.
    protected Boolean isBackUp;
    @XmlElement(name = "CertId", required = true)
    protected String certId;
    // Sent as base64 text in XML; the getter and setter share the array itself with the caller, so
    // changing it afterwards changes what is marshalled.
    @XmlElement(required = true)
    protected byte[] rawCert;
    // Also base64 and shared by reference like rawCert; required, yet nothing here ties its
    // content to rawCert.
    @XmlElement(required = true)
    protected byte[] certPath;
    // Kept as a free-form string; this class gives it no fixed set of values.
    @XmlElement(required = true)
    protected String validity;

    /**
     * Gets the value of the certificateAlias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCertificateAlias() {
        return certificateAlias;
    }

    /**
     * Sets the value of the certificateAlias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCertificateAlias(String value) {
        this.certificateAlias = value;
    }

    /**
     * Gets the value of the certType property.
     * 
     * @return
     *     possible object is
     *     {@link CertificateDataType }
     *     
     */
    public CertificateDataType getCertType() {
        return certType;
    }

    /**
     * Sets the value of the certType property.
     * 
     * @param value
     *     allowed object is
     *     {@link CertificateDataType }
     *     
     */
    public void setCertType(CertificateDataType value) {
        this.certType = value;
    }

    /**
     * Gets the value of the effectiveStartDate property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getEffectiveStartDate() {
        return effectiveStartDate;
    }

    /**
     * Sets the value of the effectiveStartDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setEffectiveStartDate(Calendar value) {
        this.effectiveStartDate = value;
    }

    /**
     * Gets the value of the effectiveEndDate property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getEffectiveEndDate() {
        return effectiveEndDate;
    }

    /**
     * Sets the value of the effectiveEndDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setEffectiveEndDate(Calendar value) {
        this.effectiveEndDate = value;
    }

    /**
     * Gets the value of the organization property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrganization() {
        return organization;
    }

    /**
     * Sets the value of the organization property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrganization(String value) {
        this.organization = value;
    }

    /**
     * Gets the value of the isBackUp property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsBackUp() {
        // May return null when the element was absent, so unboxing it straight into a boolean can
        // throw a NullPointerException.
        return isBackUp;
    }

    /**
     * Sets the value of the isBackUp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsBackUp(Boolean value) {
        this.isBackUp = value;
    }

    /**
     * Gets the value of the certId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCertId() {
        return certId;
    }

    /**
     * Sets the value of the certId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCertId(String value) {
        this.certId = value;
    }

    /**
     * Gets the value of the rawCert property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getRawCert() {
        return rawCert;
    }

    /**
     * Sets the value of the rawCert property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setRawCert(byte[] value) {
        this.rawCert = value;
    }

    /**
     * Gets the value of the certPath property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getCertPath() {
        return certPath;
    }

    /**
     * Sets the value of the certPath property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setCertPath(byte[] value) {
        this.certPath = value;
    }

    /**
     * Gets the value of the validity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValidity() {
        return validity;
    }

    /**
     * Sets the value of the validity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValidity(String value) {
        this.validity = value;
    }

}
