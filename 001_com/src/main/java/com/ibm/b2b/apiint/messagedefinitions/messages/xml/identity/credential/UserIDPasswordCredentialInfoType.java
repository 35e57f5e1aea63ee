package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication.EncryptedPasswordType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UserIDPasswordCredentialInfoType complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserIDPasswordCredentialInfoType", propOrder = {
	"passwordType",
	"userId",
	"password",
	"newPassword"
})
public class UserIDPasswordCredentialInfoType extends
        CredentialInfoType {

    // Optional; null leaves PasswordType out of the XML. Elements follow propOrder: PasswordType,
    // UserId, Password, NewPassword.
    @XmlElement(name = "PasswordType")
    protected PasswordCredentialType passwordType;
    // Only UserId is required in this type; both passwords may be absent.
    @XmlElement(name = "UserId", required = true)
    protected String userId;
    // Password and NewPassword hold EncryptedPasswordType values, not plain strings; each is
    // omitted from the XML when null.
    @XmlElement(name = "Password")
    protected EncryptedPasswordType password;
    @XmlElement(name = "NewPassword")
    protected EncryptedPasswordType newPassword;

    /**
     * Gets and sets the value of the passwordType property.
     */
    public PasswordCredentialType getPasswordType() {
      return passwordType;
    }

    public void setPasswordType(PasswordCredentialType value) {
      this.passwordType = value;
    }

    /**
     * Gets and sets the value of the userId property.
     */
    public String getUserId() {
      return userId;
    }

    public void setUserId(String value) {
      this.userId = value;
    }

    /**
     * Gets and sets the value of the password property.
     */
    public EncryptedPasswordType getPassword() {
      return password;
    }

    public void setPassword(EncryptedPasswordType value) {
      this.password = value;
    }

    /**
     * Gets and sets the value of the newPassword property.
     */
    public EncryptedPasswordType getNewPassword() {
      return newPassword;
    }

    public void setNewPassword(EncryptedPasswordType value) {
      this.newPassword = value;
    }

}
