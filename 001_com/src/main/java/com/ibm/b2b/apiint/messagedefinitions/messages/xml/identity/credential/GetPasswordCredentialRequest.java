package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for anonymous complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="Identity-BT">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetPasswordCredentialRequestBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =  { "body" })
@XmlRootElement(name = "GetPasswordCredentialRequest")
public class GetPasswordCredentialRequest extends XMessage {

	// Body is the element carrying the credential lookup; it maps to this field by name.
	@XmlElement(name = "Body", required = true)
	protected GetPasswordCredentialRequestBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 */
	public GetPasswordCredentialRequestBodyType getBody() {
		// Null if Body was missing from the message.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 */
	public void setBody(GetPasswordCredentialRequestBodyType value) {
		// Stored as given; null is allowed.
		this.body = value;
	}

}
