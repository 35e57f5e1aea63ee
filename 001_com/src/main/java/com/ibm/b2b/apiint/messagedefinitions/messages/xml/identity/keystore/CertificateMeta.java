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
 *         Type to use when you need to specify a certificate given its id.
 *       
 * 
 * <p>Java class for CertificateMeta complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="CertificateMeta">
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
 *         &lt;element name="Usage" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateMeta", propOrder = {
    "certificateAlias",
    "certType",
    "effectiveStartDate",
    "effectiveEndDate",
    "organization",
    "isBackUp",
    "certId",
    "usage"
})
public class CertificateMeta {

    // Same field layout as Certificate, except that the binary data and validity are replaced by
    // usage.
    @XmlElement(name = "CertificateAlias", required = true)
    protected String certificateAlias;
    @XmlElement(name = "CertType", required = true)
    protected CertificateDataType certType;
    // Converted to and from its string form by Adapter1, just as in Certificate.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar effectiveStartDate;
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar effectiveEndDate;
    @XmlElement(name = "Organization", required = true)
    protected String organization;
    // Optional element; null means absent, not false.
    protected Boolean isBackUp;
    @XmlElement(name = "CertId", required = true)
    protected String certId;
    // Primitive int although the element is required: an absent Usage unmarshals as 0, and 0 is
    // always written on marshal, so 0 cannot be told apart from missing.
    @XmlElement(name = "Usage")
    protected int usage;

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
        // Can return null; check before unboxing.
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
     * Gets the value of the usage property.
     * 
     */
    public int getUsage() {
        // Returns 0 when Usage was never set or was missing from the input.
        return usage;
    }

    /**
     * Sets the value of the usage property.
     * 
     */
    public void setUsage(int value) {
        this.usage = value;
    }

}
