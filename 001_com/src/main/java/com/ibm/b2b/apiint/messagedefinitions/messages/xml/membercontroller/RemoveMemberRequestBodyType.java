package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * body definititon for the remove member requesmessage
 *
 *
 * <p>
 * Java class for RemoveMemberRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="RemoveMemberRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}MemberId"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemoveMemberRequestBodyType", propOrder = { "memberId" })
public class RemoveMemberRequestBodyType {

	// MemberId is the only content of the remove request, and the schema requires it.
	@XmlElement(name = "MemberId", required = true)
	protected String memberId;

	/**
	 * Gets the value of the memberId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMemberId() {
		// This may return null if the value was never set.
		return memberId;
	}

	/**
	 * Sets the value of the memberId property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setMemberId(String value) {
		this.memberId = value;
	}
}
