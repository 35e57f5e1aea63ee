package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * message for confirmation of removing a member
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
@XmlRootElement(name = "RemoveMemberResponse")
public class RemoveMemberResponse extends XMessage {

	// The body holds the member id and the resulting status.
	@XmlElement(name = "Body", required = true)
	protected RemoveMemberResponseBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 * @return possible object is {@link RemoveMemberResponseBodyType }
	 * 
	 */
	public RemoveMemberResponseBodyType getBody() {
		// This returns null when the body is unset.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 * @param value
	 *          allowed object is {@link RemoveMemberResponseBodyType }
	 * 
	 */
	public void setBody(RemoveMemberResponseBodyType value) {
		// The body is stored by reference.
		this.body = value;
	}
}
