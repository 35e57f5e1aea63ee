package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UpdateSubjectResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateSubjectResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SubjectUpdated" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateSubjectResponseBodyType", propOrder = { "subjectUpdated" })
public class UpdateSubjectResponseBodyType {

	// A primitive boolean means a missing SubjectUpdated element reads as false.
	@XmlElement(name = "SubjectUpdated")
	protected boolean subjectUpdated;

	/**
	 * Gets the value of the subjectUpdated property.
	 * 
	 */
	public boolean isSubjectUpdated() {
		return subjectUpdated;
	}

	/**
	 * Sets the value of the subjectUpdated property.
	 * 
	 */
	public void setSubjectUpdated(boolean value) {
		this.subjectUpdated = value;
	}

}
