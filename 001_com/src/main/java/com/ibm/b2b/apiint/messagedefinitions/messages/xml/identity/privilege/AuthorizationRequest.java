package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This message requests the service to check against the authorization requested for a particular
 * subject
 * 
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 * 	&lt;complexContent>
 * 		&lt;extension base="XMessage">
 * 			&lt;sequence>
 * 				&lt;element name="Body" type="AuthorizationRequestBodyType"/>
 * 			&lt;/sequence>
 * 		&lt;/extension>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"body"})
@XmlRootElement(name = "AuthorizationRequest")
public class AuthorizationRequest extends XMessage {

	// The element is named Body and marked required, so a marshalled message with a null body
	// fails schema validation; the field is not checked here, so callers must set it before
	// sending.
	@XmlElement(name = "Body", required = true)
	protected AuthorizationRequestBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 * @return possible object is {@link AuthorizationRequestBodyType }
	 * 
	 */
	public AuthorizationRequestBodyType getBody() {
		// Returns null for a message built in code until setBody is called, and for unmarshalled
		// input only if the Body element was missing.
		return this.body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 * @param value
	 *          allowed object is {@link AuthorizationRequestBodyType }
	 * 
	 */
	public void setBody(AuthorizationRequestBodyType value) {
		// Accepts null, which leaves the message without its required Body.
		this.body = value;
	}

}
