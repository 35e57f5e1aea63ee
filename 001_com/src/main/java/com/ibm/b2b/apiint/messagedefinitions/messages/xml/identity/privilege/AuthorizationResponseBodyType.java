package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.RequestStatusEnum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AuthorizationResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AuthorizationResponseBodyType">
 * 	&lt;complexContent>
 * 		&lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 * 			&lt;sequence>
 * 				&lt;element name="Status" type="RequestStatusEnum"/>
 * 				&lt;element name="SubjectId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 				&lt;element name="Permitted" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthorizationResponseBodyType", propOrder = {"status", "subjectId", "permitted"})
public class AuthorizationResponseBodyType {

	// Status is required, but a null enum is just omitted on marshal rather than rejected here.
	@XmlElement(name = "Status", required = true)
	protected RequestStatusEnum status;
	// Carries the subject the decision applies to, so callers can match it to their request.
	@XmlElement(name = "SubjectId", required = true)
	protected String subjectId;
	// A primitive boolean always marshals, and defaults to false when unset or when the element is
	// absent on unmarshal, so a missing answer reads as not permitted.
	@XmlElement(name = "Permitted")
	protected boolean permitted;

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link RequestStatusEnum }
	 * 
	 */
	public RequestStatusEnum getStatus() {
		// Null until set; check it before trusting isPermitted.
		return this.status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *          allowed object is {@link RequestStatusEnum }
	 * 
	 */
	public void setStatus(RequestStatusEnum value) {
		this.status = value;
	}

	/**
	 * Gets the value of the subjectId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubjectId() {
		return this.subjectId;
	}

	/**
	 * Sets the value of the subjectId property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setSubjectId(String value) {
		this.subjectId = value;
	}

	/**
	 * Gets the value of the permitted property.
	 * 
	 */
	public boolean isPermitted() {
		// False unless set true, regardless of status.
		return this.permitted;
	}

	/**
	 * Sets the value of the permitted property.
	 * 
	 */
	public void setPermitted(boolean value) {
		this.permitted = value;
	}

}
