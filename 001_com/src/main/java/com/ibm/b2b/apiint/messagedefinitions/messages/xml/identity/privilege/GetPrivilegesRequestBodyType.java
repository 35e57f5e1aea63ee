package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 
 * Java class for GetPrivilegesRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetPrivilegesRequestBodyType">
 * 	&lt;complexContent>
 * 		&lt;extension base="XIdentityMessageRequestBody">
 * 			&lt;sequence>
 * 				&lt;element name="SubjectId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 			&lt;/sequence>
 * 		&lt;/extension>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPrivilegesRequestBodyType", propOrder = "subjectId")
public class GetPrivilegesRequestBodyType extends XIdentityMessageRequestBody {

	/**
	 * Only field of the body; a null subject is omitted and fails validation.
	 */
	@XmlElement(name = "SubjectId", required = true)
	protected String subjectId;

	/**
	 * Gets the value of the subjectId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubjectId() {
		// Null until set.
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

}
