package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ListSubjectsRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ListSubjectsRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="PartialSubjectName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Start" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="End" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="DataDomainName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SubjectType" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject}SubjectType" minOccurs="0"/>
 *         &lt;element name="userGroupId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListSubjectsRequestBodyType", propOrder = { "partialSubjectName", "start", "end", "dataDomainName",
		"subjectType", "userGroupId" })
public class ListSubjectsRequestBodyType extends XIdentityMessageRequestBody {

	// Every field in this body is optional, so each getter may return null.
	@XmlElement(name = "PartialSubjectName")
	protected String partialSubjectName;
	// Start and End are boxed Integers, so that null can mean the bound was not given rather than
	// zero.
	@XmlElement(name = "Start")
	protected Integer start;
	@XmlElement(name = "End")
	protected Integer end;
	@XmlElement(name = "DataDomainName")
	protected String dataDomainName;
	@XmlElement(name = "SubjectType")
	protected SubjectType subjectType;
	// This field has no @XmlElement, so under FIELD access it binds to the element name
	// "userGroupId" with a lower-case u, unlike the other capitalised elements; renaming the field
	// changes the XML name.
	protected String userGroupId;

	/**
	 * Gets the value of the partialSubjectName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPartialSubjectName() {
		return partialSubjectName;
	}

	/**
	 * Sets the value of the partialSubjectName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPartialSubjectName(String value) {
		this.partialSubjectName = value;
	}

	/**
	 * Gets the value of the start property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getStart() {
		// This may return null, so unboxing it directly throws a NullPointerException.
		return start;
	}

	/**
	 * Sets the value of the start property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setStart(Integer value) {
		this.start = value;
	}

	/**
	 * Gets the value of the end property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getEnd() {
		return end;
	}

	/**
	 * Sets the value of the end property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setEnd(Integer value) {
		this.end = value;
	}

	/**
	 * Gets the value of the dataDomainName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataDomainName() {
		return dataDomainName;
	}

	/**
	 * Sets the value of the dataDomainName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDataDomainName(String value) {
		this.dataDomainName = value;
	}

	/**
	 * Gets the value of the subjectType property.
	 * 
	 * @return possible object is {@link SubjectType }
	 * 
	 */
	public SubjectType getSubjectType() {
		return subjectType;
	}

	/**
	 * Sets the value of the subjectType property.
	 * 
	 * @param value
	 *            allowed object is {@link SubjectType }
	 * 
	 */
	public void setSubjectType(SubjectType value) {
		this.subjectType = value;
	}

	/**
	 * Gets the value of the userGroupId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserGroupId() {
		return userGroupId;
	}

	/**
	 * Sets the value of the userGroupId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserGroupId(String value) {
		this.userGroupId = value;
	}

}
