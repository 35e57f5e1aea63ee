package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication.EncryptedPasswordType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetKeyWithCertsResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetKeyWithCertsResponseBodyType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="EncryptedKey" type="EncryptedPasswordType"/&gt;
 *         &lt;element name="CertificateChain" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/&gt;
 *         &lt;element name="Alias" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetKeyWithCertsResponseBodyType", propOrder = {
    "encryptedKey",
    "certificateChain",
    "alias"
})
public class GetKeyWithCertsResponseBodyType {

    // The element name is given explicitly rather than defaulting to the field name. The other
    // elements in this class use capitalised names, and the schema fragment above says
    // EncryptedKey.
    @XmlElement(name = "EncryptedKey", required = true)
    protected EncryptedPasswordType encryptedKey;
    // JAXB maps byte[] to base64Binary, so the raw bytes are base64-encoded on marshal and decoded
    // on unmarshal.
    @XmlElement(name = "CertificateChain", required = true)
    protected byte[] certificateChain;
    @XmlElement(name = "Alias", required = true)
    protected String alias;

    /**
     * Gets the value of the encryptedKey property.
     * 
     * @return
     *     possible object is
     *     {@link EncryptedPasswordType }
     *     
     */
    public EncryptedPasswordType getEncryptedKey() {
        return encryptedKey;
    }

    /**
     * Sets the value of the encryptedKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link EncryptedPasswordType }
     *     
     */
    public void setEncryptedKey(EncryptedPasswordType value) {
        this.encryptedKey = value;
    }

    /**
     * Gets the value of the certificateChain property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getCertificateChain() {
        // Returns the stored array itself, not a copy, so changes by the caller affect this
        // object.
        return certificateChain;
    }

    /**
     * Sets the value of the certificateChain property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setCertificateChain(byte[] value) {
        // Keeps the caller's array reference. Later changes to that array show up in the
        // marshalled output.
        this.certificateChain = value;
    }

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
     *     
     */
    public void setAlias(String value) {
        this.alias = value;
    }

}
