package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * <p>
 * Java class for PasswordCredentialType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="PasswordCredentialType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}Password" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}PasswordDigest" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PasswordCredentialType", propOrder = { "password","passwordDigest" })
public class PasswordCredentialType {

    // Password and PasswordDigest are both optional, so an instance may carry either one, both or
    // neither. JAXB leaves a field null when its element is absent, and it omits a null field on
    // output.
    @XmlElement(name = "Password")
    protected EncryptedPasswordType password;

    // propOrder puts this element after Password on output. Reordering the propOrder list would
    // produce XML that no longer matches the schema sequence.
    @XmlElement(name = "PasswordDigest")
    protected PasswordDigestType passwordDigest;

    /**
     * Gets the value of the password property.
     *
     * @return possible object is {@link EncryptedPasswordType }
     *
     */
    public EncryptedPasswordType getPassword() {
        // Returns null when the Password element was absent from the parsed XML.
        return this.password;
    }

    /**
     * Sets the value of the password property.
     *
     * @param value
     *            allowed object is {@link EncryptedPasswordType }
     *
     */
    public void setPassword(final EncryptedPasswordType value) {
        this.password = value;
    }

    /**
     * Gets the value of the passwordDigest property.
     *
     * @return possible object is {@link PasswordDigestType }
     *
     */
    public PasswordDigestType getPasswordDigest() {
        // Returns null when no PasswordDigest element was present.
        return this.passwordDigest;
    }

    /**
     * Sets the value of the passwordDigest property.
     *
     * @param value
     *            allowed object is {@link PasswordDigestType }
     *
     */
    public void setPasswordDigest(final PasswordDigestType value) {
        this.passwordDigest = value;
    }

}
