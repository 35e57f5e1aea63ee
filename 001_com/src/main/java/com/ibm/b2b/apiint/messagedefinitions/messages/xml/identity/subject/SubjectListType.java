package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>
 * Java class for SubjectListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SubjectListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="CreatorSubjectID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="CreatedTimestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="DataDomain" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AccountID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Type" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject}SubjectType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubjectListType", propOrder = { "id", "name", "creatorSubjectID", "createdTimestamp", "dataDomain",
		"accountID", "type" })
public class SubjectListType {

	// Here the element is named "Id", unlike "ID" in GetSubjectResponseBodyType, and the XML must
	// match exactly.
	@XmlElement(name = "Id", required = true)
	protected String id;
	@XmlElement(name = "Name", required = true)
	protected String name;
	@XmlElement(name = "CreatorSubjectID", required = true)
	protected String creatorSubjectID;
	// This is a required dateTime that goes through Adapter1 as a string; a null is only rejected
	// by schema validation.
	@XmlElement(name = "CreatedTimestamp", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar createdTimestamp;
	// The element is named "DataDomain" here, whereas the request and get-response types use
	// "DataDomainName".
	@XmlElement(name = "DataDomain", required = true)
	protected String dataDomain;
	// AccountID is the only optional element in a list entry, so only this getter is expected to
	// return null for valid input.
	@XmlElement(name = "AccountID")
	protected String accountID;
	// The field is named type but binds to the "Type" element; ALL is also a legal value.
	@XmlElement(name = "Type", required = true)
	protected SubjectType type;

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the creatorSubjectID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreatorSubjectID() {
		return creatorSubjectID;
	}

	/**
	 * Sets the value of the creatorSubjectID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreatorSubjectID(String value) {
		this.creatorSubjectID = value;
	}

	/**
	 * Gets the value of the createdTimestamp property.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getCreatedTimestamp() {
		return createdTimestamp;
	}

	/**
	 * Sets the value of the createdTimestamp property.
	 * 
	 * @param value
	 *            allowed object is {@link Calendar }
	 * 
	 */
	public void setCreatedTimestamp(Calendar value) {
		this.createdTimestamp = value;
	}

	/**
	 * Gets the value of the dataDomain property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataDomain() {
		return dataDomain;
	}

	/**
	 * Sets the value of the dataDomain property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDataDomain(String value) {
		this.dataDomain = value;
	}

	/**
	 * Gets the value of the accountID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAccountID() {
		return accountID;
	}

	/**
	 * Sets the value of the accountID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAccountID(String value) {
		this.accountID = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link SubjectType }
	 * 
	 */
	public SubjectType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link SubjectType }
	 * 
	 */
	public void setType(SubjectType value) {
		this.type = value;
	}

}
