package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for DeleteCredentialResponseBodyType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DeleteCredentialResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CredentialDeleted" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteCredentialResponseBodyType", propOrder =  { "credentialDeleted" })
public class DeleteCredentialResponseBodyType {

	// A primitive boolean cannot be null, so a missing CredentialDeleted element reads as false.
	// That is the same value as an explicit "not deleted".
	@XmlElement(name = "CredentialDeleted")
	protected boolean credentialDeleted;

	/**
	 * Gets the value of the credentialDeleted property.
	 * 
	 */
	public boolean isCredentialDeleted() {
		// False covers both an unsuccessful delete and an absent element; the two cannot be told
		// apart here.
		return credentialDeleted;
	}

	/**
	 * Sets the value of the credentialDeleted property.
	 * 
	 */
	public void setCredentialDeleted(boolean value) {
		// Always written on marshal, because a primitive has no "absent" state.
		this.credentialDeleted = value;
	}

}
