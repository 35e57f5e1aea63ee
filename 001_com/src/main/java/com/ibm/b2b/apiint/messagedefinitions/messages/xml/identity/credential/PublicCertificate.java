package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for PublicCertificate complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PublicCertificate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CertificateType" type="TrustedCertificateType"/>
 *         &lt;element name="Certificate" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="effectiveStartDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="effectiveEndDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="isBackUp" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="crlURL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="crlUpdateInterval" type="Duration" minOccurs="0"/>
 *         &lt;element name="crlTolerancePeriod" type="Duration" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PublicCertificate", propOrder = {
        "certificateType",
        "certificate",
        "effectiveStartDate",
        "effectiveEndDate",
        "isBackUp",
        "crlURL",
        "crlUpdateInterval",
        "crlTolerancePeriod"
})
public class PublicCertificate {

    // Element order on the wire follows propOrder in the class annotation, not the order of these
    // field declarations.
    @XmlElement(name = "CertificateType", required = true)
    protected TrustedCertificateType certificateType;
    // Carried in XML as base64Binary; JAXB encodes and decodes the bytes, and the array is stored
    // without being copied.
    @XmlElement(name = "Certificate", required = true)
    protected byte[] certificate;
    // Adapter1 maps between the xsd:dateTime text and Calendar; type = String.class tells JAXB the
    // adapted XML form is a string.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar effectiveStartDate;
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar effectiveEndDate;
    // A primitive, so it reads as false when the element is absent and always appears in output.
    protected boolean isBackUp;
    // The CRL fields are optional in the schema; null means the element is left out of the XML.
    protected String crlURL;
    // Null for either CRL duration means no value was sent, which differs from a zero-length
    // Duration.
    protected Duration crlUpdateInterval;
    protected Duration crlTolerancePeriod;

    /**
     * Gets the value of the certificateType property.
     * 
     * @return
     *     possible object is
     *     {@link TrustedCertificateType }
     *     
     */
    public TrustedCertificateType getCertificateType() {
        return certificateType;
    }

    /**
     * Sets the value of the certificateType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TrustedCertificateType }
     *     
     */
    public void setCertificateType(TrustedCertificateType value) {
        this.certificateType = value;
    }

    /**
     * Gets the value of the certificate property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getCertificate() {
        // Returns the stored array itself, so changes made by the caller show up in this object.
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
        this.certificate = value;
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
     * Gets the value of the isBackUp property.
     * 
     */
    public boolean isIsBackUp() {
        // The isIs prefix comes from the schema element isBackUp plus the JavaBean boolean getter
        // rule; renaming it breaks property binding.
        return isBackUp;
    }

    /**
     * Sets the value of the isBackUp property.
     * 
     */
    public void setIsBackUp(boolean value) {
        this.isBackUp = value;
    }

    /**
     * Gets the value of the crlURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCrlURL() {
        return crlURL;
    }

    /**
     * Sets the value of the crlURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCrlURL(String value) {
        this.crlURL = value;
    }

    /**
     * Gets the value of the crlUpdateInterval property.
     * 
     * @return
     *     possible object is
     *     {@link Duration }
     *     
     */
    public Duration getCrlUpdateInterval() {
        return crlUpdateInterval;
    }

    /**
     * Sets the value of the crlUpdateInterval property.
     * 
     * @param value
     *     allowed object is
     *     {@link Duration }
     *     
     */
    public void setCrlUpdateInterval(Duration value) {
        this.crlUpdateInterval = value;
    }

    /**
     * Gets the value of the crlTolerancePeriod property.
     * 
     * @return
     *     possible object is
     *     {@link Duration }
     *     
     */
    public Duration getCrlTolerancePeriod() {
        return crlTolerancePeriod;
    }

    /**
     * Sets the value of the crlTolerancePeriod property.
     * 
     * @param value
     *     allowed object is
     *     {@link Duration }
     *     
     */
    public void setCrlTolerancePeriod(Duration value) {
        this.crlTolerancePeriod = value;
    }

}
