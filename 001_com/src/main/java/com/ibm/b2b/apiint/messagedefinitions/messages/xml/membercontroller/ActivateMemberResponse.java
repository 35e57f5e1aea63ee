package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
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
@XmlRootElement(name = "ActivateMemberResponse")
public class ActivateMemberResponse extends XMessage {

	// The Body element of the response uses ActivateMemberResponseBodyType, which carries a status
	// in place of the services list.
	@XmlElement(name = "Body", required = true)
	protected ActivateMemberResponseBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 * @return possible object is {@link ActivateMemberResponseBodyType }
	 * 
	 */
	public ActivateMemberResponseBodyType getBody() {
		// This returns null when no body is present.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 * @param value
	 *          allowed object is {@link ActivateMemberResponseBodyType }
	 * 
	 */
	public void setBody(ActivateMemberResponseBodyType value) {
		// The body is stored by reference with no copy.
		this.body = value;
	}
}
