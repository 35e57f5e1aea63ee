package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberStatusEnumType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ActivateMemberResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ActivateMemberResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}MemberType"/>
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
@XmlType(name = "ActivateMemberResponseBodyType", propOrder = { "memberType",
		"memberId", "status" })
public class ActivateMemberResponseBodyType {

	// These fields serialize in the order memberType, memberId, status, as fixed by the class's
	// propOrder.
	@XmlElement(name = "MemberType", required = true)
	protected MEGMemberEnumType memberType;
	@XmlElement(name = "MemberId", required = true)
	protected String memberId;
	// The status enum type comes from cmtypes. Its allowed values are defined there and not in
	// this class.
	@XmlElement(name = "Status", required = true)
	protected MEGMemberStatusEnumType status;

	/**
	 * Gets the value of the memberType property.
	 * 
	 * @return possible object is {@link MEGMemberEnumType }
	 * 
	 */
	public MEGMemberEnumType getMemberType() {
		return memberType;
	}

	/**
	 * Sets the value of the memberType property.
	 * 
	 * @param value
	 *          allowed object is {@link MEGMemberEnumType }
	 * 
	 */
	public void setMemberType(MEGMemberEnumType value) {
		this.memberType = value;
	}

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
