package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetKeyStoreEntryResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetKeyStoreEntryResponseBodyType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Alias" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Type" type="KeyStoreEntryType"/&gt;
 *         &lt;element name="PrivateKeyEntry" type="PrivateKeyEntry" minOccurs="0"/&gt;
 *         &lt;element name="SecretKeyEntry" type="SecretKeyEntry" minOccurs="0"/&gt;
 *         &lt;element name="CertificateEntry" type="CertificateEntry" minOccurs="0"/&gt;
 *         &lt;element name="CertificateChainEntry" type="CertificateChainEntry" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetKeyStoreEntryResponseBodyType", propOrder = {
    "alias",
    "type",
    "privateKeyEntry",
    "secretKeyEntry",
    "certificateEntry",
    "certificateChainEntry"
})
public class GetKeyStoreEntryResponseBodyType {

    // Alias and Type are the only required elements. Neither is checked on set, so the caller must
    // fill both before marshalling.
    @XmlElement(name = "Alias", required = true)
    protected String alias;
    // Type tells which of the optional entry fields below is expected to be filled. Nothing in
    // this class ties them together.
    @XmlElement(name = "Type", required = true)
    protected KeyStoreEntryType type;
    // The four entry fields are independent optional elements. Any number of them, including none,
    // may be set, and each non-null one is written in propOrder sequence.
    @XmlElement(name = "PrivateKeyEntry")
    protected PrivateKeyEntry privateKeyEntry;
    @XmlElement(name = "SecretKeyEntry")
    protected SecretKeyEntry secretKeyEntry;
    @XmlElement(name = "CertificateEntry")
    protected CertificateEntry certificateEntry;
    // propOrder fixes element order: Alias, Type, then PrivateKeyEntry, SecretKeyEntry,
    // CertificateEntry, CertificateChainEntry. Reordering fields does not change it, but editing
    // propOrder does.
    @XmlElement(name = "CertificateChainEntry")
    protected CertificateChainEntry certificateChainEntry;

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

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link KeyStoreEntryType }
     *     
     */
    public KeyStoreEntryType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link KeyStoreEntryType }
     *     
     */
    public void setType(KeyStoreEntryType value) {
        this.type = value;
    }

    /**
     * Gets the value of the privateKeyEntry property.
     * 
     * @return
     *     possible object is
     *     {@link PrivateKeyEntry }
     *     
     */
    public PrivateKeyEntry getPrivateKeyEntry() {
        // Null when the entry is not a private key entry or the element was absent.
        return privateKeyEntry;
    }

    /**
     * Sets the value of the privateKeyEntry property.
     * 
     * @param value
     *     allowed object is
     *     {@link PrivateKeyEntry }
     *     
     */
    public void setPrivateKeyEntry(PrivateKeyEntry value) {
        this.privateKeyEntry = value;
    }

    /**
     * Gets the value of the secretKeyEntry property.
     * 
     * @return
     *     possible object is
     *     {@link SecretKeyEntry }
     *     
     */
    public SecretKeyEntry getSecretKeyEntry() {
        // Null unless a SecretKeyEntry element was present.
        return secretKeyEntry;
    }

    /**
     * Sets the value of the secretKeyEntry property.
     * 
     * @param value
     *     allowed object is
     *     {@link SecretKeyEntry }
     *     
     */
    public void setSecretKeyEntry(SecretKeyEntry value) {
        this.secretKeyEntry = value;
    }

    /**
     * Gets the value of the certificateEntry property.
     * 
     * @return
     *     possible object is
     *     {@link CertificateEntry }
     *     
     */
    public CertificateEntry getCertificateEntry() {
        // Null unless a CertificateEntry element was present.
        return certificateEntry;
    }

    /**
     * Sets the value of the certificateEntry property.
     * 
     * @param value
     *     allowed object is
     *     {@link CertificateEntry }
     *     
     */
    public void setCertificateEntry(CertificateEntry value) {
        this.certificateEntry = value;
    }

    /**
     * Gets the value of the certificateChainEntry property.
     * 
     * @return
     *     possible object is
     *     {@link CertificateChainEntry }
     *     
     */
    public CertificateChainEntry getCertificateChainEntry() {
        // Null unless a CertificateChainEntry element was present.
        return certificateChainEntry;
    }

    /**
     * Sets the value of the certificateChainEntry property.
     * 
     * @param value
     *     allowed object is
     *     {@link CertificateChainEntry }
     *     
     */
    public void setCertificateChainEntry(CertificateChainEntry value) {
        this.certificateChainEntry = value;
    }

}
