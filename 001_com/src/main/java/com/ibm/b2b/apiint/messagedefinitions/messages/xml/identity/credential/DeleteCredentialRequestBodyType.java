package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for DeleteCredentialRequestBodyType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DeleteCredentialRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="Identity-BT">
 *       &lt;sequence>
 *         &lt;element name="CredentialId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteCredentialRequestBodyType", propOrder =  { "credentialId" })
public class DeleteCredentialRequestBodyType extends XIdentityMessageRequestBody {

	// Element order comes from propOrder on the class, so renaming this field means updating
	// propOrder too. required=true shapes the generated schema; a message without CredentialId
	// still unmarshals, leaving the field null.
	@XmlElement(name = "CredentialId", required = true)
	protected String credentialId;

	/**
	 * Gets the value of the credentialId property.
	 * 
	 */
	public String getCredentialId() {
		// May return null when the request carried no CredentialId element, so callers should
		// check before using it as a key.
		return credentialId;
	}

	/**
	 * Sets the value of the credentialId property.
	 * 
	 */
	public void setCredentialId(String value) {
		// Stores the reference as given; null is accepted here and only shows up when the message
		// is written or handled.
		this.credentialId = value;
	}

}
