package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>
 * Java class for Certificate complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Certificate", propOrder = { "alias", "description", "serialNumber", "issuerDistinguishedName", "sslEnabled", "signEnabled",
        "cryptEnabled", "effectiveFrom", "effectiveTo", "data" })
public class Certificate {

    // All required elements may still be null after unmarshal, because JAXB does not enforce
    // required.
    @XmlElement(required = true)
    protected String alias;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected String serialNumber;
    @XmlElement(required = true)
    protected String issuerDistinguishedName;
    // Primitives, so an absent flag reads as false, not unknown.
    protected boolean sslEnabled;
    protected boolean signEnabled;
    protected boolean cryptEnabled;
    // Mapped as an xs:dateTime string through Adapter1. The type attribute tells JAXB that the
    // adapter's wire form is String.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar effectiveFrom;
    // Nothing here checks that effectiveTo follows effectiveFrom. Any ordering check belongs to
    // the caller.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar effectiveTo;
    // byte[] maps to xs:base64Binary. The array is held by reference, so changes made by a caller
    // after setData or getData show up in this object.
    @XmlElement(required = true)
    protected byte[] data;

    /**
     * Gets the value of the alias property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Sets the value of the alias property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setAlias(String value) {
        this.alias = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the serialNumber property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Sets the value of the serialNumber property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }

    /**
     * Gets the value of the issuerDistinguishedName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getIssuerDistinguishedName() {
        return issuerDistinguishedName;
    }

    /**
     * Sets the value of the issuerDistinguishedName property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setIssuerDistinguishedName(String value) {
        this.issuerDistinguishedName = value;
    }

    /**
     * Gets the value of the sslEnabled property.
     *
     */
    public boolean isSslEnabled() {
        return sslEnabled;
    }

    /**
     * Sets the value of the sslEnabled property.
     *
     */
    public void setSslEnabled(boolean value) {
        this.sslEnabled = value;
    }

    /**
     * Gets the value of the signEnabled property.
     *
     */
    public boolean isSignEnabled() {
        return signEnabled;
    }

    /**
     * Sets the value of the signEnabled property.
     *
     */
    public void setSignEnabled(boolean value) {
        this.signEnabled = value;
    }

    /**
     * Gets the value of the cryptEnabled property.
     *
     */
    public boolean isCryptEnabled() {
        return cryptEnabled;
    }

    /**
     * Sets the value of the cryptEnabled property.
     *
     */
    public void setCryptEnabled(boolean value) {
        this.cryptEnabled = value;
    }

    /**
     * Gets the value of the effectiveFrom property.
     *
     * @return possible object is {@link Calendar }
     *
     */
    public Calendar getEffectiveFrom() {
        return effectiveFrom;
    }

    /**
     * Sets the value of the effectiveFrom property.
     *
     * @param value
     *            allowed object is {@link Calendar }
     *
     */
    public void setEffectiveFrom(Calendar value) {
        this.effectiveFrom = value;
    }

    /**
     * Gets the value of the effectiveTo property.
     *
     * @return possible object is {@link Calendar }
     *
     */
    public Calendar getEffectiveTo() {
        return effectiveTo;
    }

    /**
     * Sets the value of the effectiveTo property.
     *
     * @param value
     *            allowed object is {@link Calendar }
     *
     */
    public void setEffectiveTo(Calendar value) {
        this.effectiveTo = value;
    }

    /**
     * Gets the value of the data property.
     *
     * @return possible object is byte[]
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets the value of the data property.
     *
     * @param value
     *            allowed object is byte[]
     */
    public void setData(byte[] value) {
        // Stores the caller's array itself, not a copy.
        this.data = value;
    }

}
