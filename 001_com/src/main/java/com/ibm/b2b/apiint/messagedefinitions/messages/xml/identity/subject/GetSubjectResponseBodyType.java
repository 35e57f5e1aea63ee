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
 * Java class for GetSubjectResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetSubjectResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SubjectRetrieved" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="ID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SubjectType" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject}SubjectType" minOccurs="0"/>
 *         &lt;element name="AccountID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="OrgID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DataDomainName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CreatorSubjectID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CreateDateTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="UpdaterSubjectID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="UpdateDateTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetSubjectResponseBodyType", propOrder = { "subjectRetrieved", "id", "name", "subjectType",
		"accountID", "orgID", "dataDomainName", "creatorSubjectID", "createDateTime", "updaterSubjectID",
		"updateDateTime" })
public class GetSubjectResponseBodyType {

	// A primitive boolean means an absent SubjectRetrieved element reads as false, so a missing
	// element cannot be told apart from an explicit false.
	@XmlElement(name = "SubjectRetrieved")
	protected boolean subjectRetrieved;
	// The element is named "ID" in upper case here, while SubjectListType uses "Id"; renaming
	// either breaks matching against incoming XML.
	@XmlElement(name = "ID")
	protected String id;
	@XmlElement(name = "Name")
	protected String name;
	// Left null when the SubjectType element is absent, since every element after SubjectRetrieved
	// is optional.
	@XmlElement(name = "SubjectType")
	protected SubjectType subjectType;
	@XmlElement(name = "AccountID")
	protected String accountID;
	@XmlElement(name = "OrgID")
	protected String orgID;
	@XmlElement(name = "DataDomainName")
	protected String dataDomainName;
	@XmlElement(name = "CreatorSubjectID")
	protected String creatorSubjectID;
	// The type = String.class setting together with Adapter1 makes the field go to and from XML as
	// a dateTime string rather than as a bound Calendar.
	@XmlElement(name = "CreateDateTime", type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar createDateTime;
	@XmlElement(name = "UpdaterSubjectID")
	protected String updaterSubjectID;
	// This has the same adapter setup as CreateDateTime, so any change to one should be made to
	// both.
	@XmlElement(name = "UpdateDateTime", type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar updateDateTime;

	/**
	 * Gets the value of the subjectRetrieved property.
	 * 
	 */
	public boolean isSubjectRetrieved() {
		// This returns false both for a subject that was not retrieved and for a response whose
		// element was missing.
		return subjectRetrieved;
	}

	/**
	 * Sets the value of the subjectRetrieved property.
	 * 
	 */
	public void setSubjectRetrieved(boolean value) {
		this.subjectRetrieved = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getID() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setID(String value) {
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
	 * Gets the value of the orgID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrgID() {
		return orgID;
	}

	/**
	 * Sets the value of the orgID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOrgID(String value) {
		this.orgID = value;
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
	 * Gets the value of the createDateTime property.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getCreateDateTime() {
		// The Calendar instance is returned as is, so changing it changes this object.
		return createDateTime;
	}

	/**
	 * Sets the value of the createDateTime property.
	 * 
	 * @param value
	 *            allowed object is {@link Calendar }
	 * 
	 */
	public void setCreateDateTime(Calendar value) {
		this.createDateTime = value;
	}

	/**
	 * Gets the value of the updaterSubjectID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUpdaterSubjectID() {
		return updaterSubjectID;
	}

	/**
	 * Sets the value of the updaterSubjectID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUpdaterSubjectID(String value) {
		this.updaterSubjectID = value;
	}

	/**
	 * Gets the value of the updateDateTime property.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getUpdateDateTime() {
		return updateDateTime;
	}

	/**
	 * Sets the value of the updateDateTime property.
	 * 
	 * @param value
	 *            allowed object is {@link Calendar }
	 * 
	 */
	public void setUpdateDateTime(Calendar value) {
		this.updateDateTime = value;
	}

}
