package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for ListPasswordCredentialsRequestBodyType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ListPasswordCredentialsRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="Identity-BT">
 *       &lt;sequence>
 *         &lt;element name="SubjectId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListPasswordCredentialsRequestBodyType", propOrder =  { "subjectId" })
public class ListPasswordCredentialsRequestBodyType extends XIdentityMessageRequestBody {

	// The schema requires SubjectId, but reading a message without it leaves null rather than
	// failing.
	@XmlElement(name = "SubjectId", required = true)
	protected String subjectId;

	/**
	 * Gets the value of the subjectId property.
	 * 
	 */
	public String getSubjectId() {
		// May be null; check before using it in a lookup.
		return subjectId;
	}

	/**
	 * Sets the value of the subjectId property.
	 * 
	 */
	public void setSubjectId(String value) {
		// Stored unchanged.
		this.subjectId = value;
	}

}
