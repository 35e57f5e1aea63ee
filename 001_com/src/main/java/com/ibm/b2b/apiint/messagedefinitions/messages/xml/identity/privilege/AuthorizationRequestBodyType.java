package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 
 * Java class for AuthorizationRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AuthorizationRequestBodyType">
 * 	&lt;complexContent>
 * 		&lt;extension base="XIdentityMessageRequestBody">
 * 			&lt;sequence>
 * 				&lt;element name="SubjectId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 				&lt;element name="FunctionalAction" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 				&lt;element name="FunctionalDomain" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 				&lt;element name="DataDomain" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 			&lt;/sequence>
 * 		&lt;/extension>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthorizationRequestBodyType", propOrder = {"subjectId", "functionalAction", "functionalDomain", "dataDomain"})
public class AuthorizationRequestBodyType extends XIdentityMessageRequestBody {

	// Element names and the propOrder on the type fix the XML order SubjectId, FunctionalAction,
	// FunctionalDomain, DataDomain; renaming a field without updating propOrder breaks the JAXB
	// context.
	@XmlElement(name = "SubjectId", required = true)
	protected String subjectId;
	// Required elements are not enforced in code: a null string is simply omitted on marshal,
	// producing a document that fails schema validation.
	@XmlElement(name = "FunctionalAction", required = true)
	protected String functionalAction;
	// Together with the action and data domain this forms the same triple carried by
	// PrivilegeInfoType, so the two classes should stay in step.
	@XmlElement(name = "FunctionalDomain", required = true)
	protected String functionalDomain;
	// Empty strings are written as empty elements and pass the required check, unlike null.
	@XmlElement(name = "DataDomain", required = true)
	protected String dataDomain;

	/**
	 * Gets the value of the subjectId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubjectId() {
		// Null until set or unmarshalled; the request does not validate its own content.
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
		// Any string is accepted, including empty or null.
		this.subjectId = value;
	}

	/**
	 * Gets the value of the functionalAction property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFunctionalAction() {
		return this.functionalAction;
	}

	/**
	 * Sets the value of the functionalAction property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setFunctionalAction(String value) {
		this.functionalAction = value;
	}

	/**
	 * Gets the value of the functionalDomain property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFunctionalDomain() {
		return this.functionalDomain;
	}

	/**
	 * Sets the value of the functionalDomain property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setFunctionalDomain(String value) {
		this.functionalDomain = value;
	}

	/**
	 * Gets the value of the dataDomain property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataDomain() {
		return this.dataDomain;
	}

	/**
	 * Sets the value of the dataDomain property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setDataDomain(String value) {
		this.dataDomain = value;
	}

}
