package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ResetPasswordRequestBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ResetPasswordRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="CredentialId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="EncryptedPassword" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="Salt" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="Iv" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResetPasswordRequestBodyType", propOrder = {
        "credentialId",
        "encryptedPassword",
        "salt",
        "iv"
})
public class ResetPasswordRequestBodyType
        extends XIdentityMessageRequestBody {

    // Identifies the credential whose password is reset; all four elements are required and must
    // appear in this order.
    @XmlElement(name = "CredentialId", required = true)
    protected String credentialId;
    // The password arrives only as encrypted bytes with its salt and IV; all three are needed
    // together to recover it.
    @XmlElement(name = "EncryptedPassword", required = true)
    protected byte[] encryptedPassword;
    // Salt and Iv are base64Binary in XML and are held as raw bytes here, not as text.
    @XmlElement(name = "Salt", required = true)
    protected byte[] salt;
    @XmlElement(name = "Iv", required = true)
    protected byte[] iv;

    /**
     * Gets the value of the credentialId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCredentialId() {
        return credentialId;
    }

    /**
     * Sets the value of the credentialId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCredentialId(String value) {
        this.credentialId = value;
    }

    /**
     * Gets the value of the encryptedPassword property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getEncryptedPassword() {
        // Returns the stored array, not a copy, so callers should not reuse or wipe it while this
        // object is still in use.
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
