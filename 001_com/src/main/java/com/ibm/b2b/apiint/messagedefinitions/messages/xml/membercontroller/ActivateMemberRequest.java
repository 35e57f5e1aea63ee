package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * message representing a received messages for activating a specific member and
 * its service role.
 * 
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/membercontroller}Body"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "ActivateMemberRequest")
public class ActivateMemberRequest extends XMessage {

	// The Body element is qualified by the membercontroller namespace. Other packages use separate
	// types that share the same local name Body.
	@XmlElement(name = "Body", required = true)
	protected ActivateMemberRequestBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 * @return possible object is {@link ActivateMemberRequestBodyType }
	 * 
	 */
	public ActivateMemberRequestBodyType getBody() {
		// This returns null when the body has not been set or was absent from unvalidated input.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 * @param value
	 *          allowed object is {@link ActivateMemberRequestBodyType }
	 * 
	 */
	public void setBody(ActivateMemberRequestBodyType value) {
		// The body object is stored by reference, not copied.
		this.body = value;
	}
}
