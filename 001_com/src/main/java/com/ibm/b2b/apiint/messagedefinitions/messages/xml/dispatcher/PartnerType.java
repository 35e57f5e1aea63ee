package com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PartnerType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <p>
 * <pre>
 * &lt;complexType name="PartnerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="BusinessId" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}BusinessIdType"/>
 *         &lt;element name="AuxiliaryBusinessId" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}BusinessIdType" minOccurs="0"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Role" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="UserId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SAML" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="X509Certificate" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartnerType", propOrder = {
    "businessId",
    "auxiliaryBusinessId",
    "name",
    "role",
    "userId",
    "saml",
    "x509Certificate"
})
public class PartnerType {

    // Required by the schema. The auxiliary id below uses the same type but is optional.
    @XmlElement(name = "BusinessId", required = true)
    protected BusinessIdType businessId;
    @XmlElement(name = "AuxiliaryBusinessId")
    protected BusinessIdType auxiliaryBusinessId;
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Role")
    protected String role;
    @XmlElement(name = "UserId")
    protected String userId;
    // The field and element are named SAML, so the accessors are getSAML and setSAML rather than
    // getSaml.
    @XmlElement(name = "SAML")
    protected String saml;
    // Typed as base64Binary in the schema. JAXB encodes the array as base64 text on marshal and
    // decodes it on unmarshal.
    @XmlElement(name = "X509Certificate")
    protected byte[] x509Certificate;

    /**
     * Gets the value of the businessId property.
     * 
     * @return
     *     possible object is
     *     {@link BusinessIdType }
     *     
     */
    public BusinessIdType getBusinessId() {
        return businessId;
    }

    /**
     * Sets the value of the businessId property.
     * 
     * @param value
     *     allowed object is
     *     {@link BusinessIdType }
     *     
     */
    public void setBusinessId(BusinessIdType value) {
        this.businessId = value;
    }

    /**
     * Gets the value of the auxiliaryBusinessId property.
     * 
     * @return
     *     possible object is
     *     {@link BusinessIdType }
     *     
     */
    public BusinessIdType getAuxiliaryBusinessId() {
        return auxiliaryBusinessId;
    }

    /**
     * Sets the value of the auxiliaryBusinessId property.
     * 
     * @param value
     *     allowed object is
     *     {@link BusinessIdType }
     *     
     */
    public void setAuxiliaryBusinessId(BusinessIdType value) {
        this.auxiliaryBusinessId = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the role property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRole() {
        return role;
    }

    /**
     * Sets the value of the role property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRole(String value) {
        this.role = value;
    }

    /**
     * Gets the value of the userId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the value of the userId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserId(String value) {
        this.userId = value;
    }

    /**
     * Gets the value of the saml property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSAML() {
        return saml;
    }

    /**
     * Sets the value of the saml property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSAML(String value) {
        this.saml = value;
    }

    /**
     * Gets the value of the x509Certificate property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getX509Certificate() {
        // Returns the stored array itself, so changes made by the caller alter this object's
        // certificate bytes.
        return x509Certificate;
    }

    /**
     * Sets the value of the x509Certificate property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setX509Certificate(byte[] value) {
        // Keeps a reference to the caller's array without copying it. A null value omits the
        // element.
        this.x509Certificate = value;
    }

}
