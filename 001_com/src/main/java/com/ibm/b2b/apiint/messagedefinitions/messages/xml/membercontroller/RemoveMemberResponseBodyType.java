package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberStatusEnumType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * content defininitions for a response to the remove member rquest
 *
 *
 * <p>
 * Java class for RemoveMemberResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="RemoveMemberResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}MemberId"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}Status"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemoveMemberResponseBodyType", propOrder = { "memberId",
		"status" })
public class RemoveMemberResponseBodyType {

	// The member id marshals before the status, as fixed by the class's propOrder.
	@XmlElement(name = "MemberId", required = true)
	protected String memberId;
	// This reuses the same status enum as the activate response.
	@XmlElement(name = "Status", required = true)
	protected MEGMemberStatusEnumType status;

	/**
	 * Gets the value of the memberId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMemberId() {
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

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link MEGMemberStatusEnumType }
	 * 
	 */
	public MEGMemberStatusEnumType getStatus() {
		// This may return null if the status was never set.
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *          allowed object is {@link MEGMemberStatusEnumType }
	 * 
	 */
	public void setStatus(MEGMemberStatusEnumType value) {
		this.status = value;
	}
}
