package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Encrypted password, written with its salt and IV in this fixed order. All three are required,
 * because any one alone is useless.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EncryptedPasswordType", propOrder = {
        "encryptedPassword",
        "salt",
        "iv"
})
public class EncryptedPasswordType {
    // Byte arrays are stored and returned by reference; changing the caller's array changes this
    // object.
    @XmlElement(name = "EncryptedPassword", required = true)
    protected byte[] encryptedPassword;
    @XmlElement(name = "Salt", required = true)
    protected byte[] salt;
    @XmlElement(name = "Iv", required = true)
    protected byte[] iv;

    /**
     * Gets the value of the encryptedPassword property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getEncryptedPassword() {
        return encryptedPassword;
    }

    /**
     * Sets the value of the encryptedPassword property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setEncryptedPassword(byte[] value) {
        this.encryptedPassword = value;
    }

    /**
     * Gets the value of the salt property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getSalt() {
        return salt;
    }

    /**
     * Sets the value of the salt property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setSalt(byte[] value) {
        this.salt = value;
    }

    /**
     * Gets the value of the iv property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getIv() {
        return iv;
    }

    /**
     * Sets the value of the iv property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setIv(byte[] value) {
        this.iv = value;
    }

}
