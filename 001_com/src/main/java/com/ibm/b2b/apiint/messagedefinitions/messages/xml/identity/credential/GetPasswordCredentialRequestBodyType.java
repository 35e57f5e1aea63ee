package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for GetPasswordCredentialRequestBodyType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetPasswordCredentialRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="Identity-BT">
 *       &lt;sequence>
 *         &lt;element name="CredentialId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PasswordType" type="passwordCredentialType" default="EXTERNAL"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPasswordCredentialRequestBodyType", propOrder =  { "credentialId", "passwordType" })
public class GetPasswordCredentialRequestBodyType extends XIdentityMessageRequestBody {

	// Both elements are required by the schema; neither is enforced when a message is read.
	@XmlElement(name = "CredentialId", required = true)
	protected String credentialId;
	// In JAXB, defaultValue applies only when the element is present but empty. If PasswordType is
	// absent the field stays null, not EXTERNAL.
	@XmlElement(name = "PasswordType", required = true, defaultValue = "EXTERNAL")
	protected PasswordCredentialType passwordType;

	/**
	 * Gets the value of the credentialId property.
	 * 
	 */
	public String getCredentialId() {
		return credentialId;
	}

	/**
	 * Sets the value of the credentialId property.
	 * 
	 */
	public void setCredentialId(String value) {
		this.credentialId = value;
	}

	/**
	 * Gets the value of the passwordType property.
	 * 
	 * @return possible object is {@link PasswordCredentialType }
	 * 
	 */
	public PasswordCredentialType getPasswordType() {
		// May be null when PasswordType was omitted; treat it as unset rather than as EXTERNAL.
		return passwordType;
	}

	/**
	 * Sets the value of the passwordType property.
	 * 
	 * @param value
	 *            allowed object is {@link PasswordCredentialType }
	 * 
	 */
	public void setPasswordType(PasswordCredentialType value) {
		// Setting null omits the element on marshal.
		this.passwordType = value;
	}

}
