/*
 * Holds one data domain record as JAXB maps it to and from XML: its id, its name, an optional
 * account, and the subjects and times of creation and last update. Fields are bound directly, so
 * the getters and setters only store and return references, with no checks or copies. A list
 * response body carries a list of these records.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.datadomain;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * Field access makes JAXB read and write the fields themselves, and propOrder fixes the order in
 * which the child elements are written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataDomainInfoType", propOrder = { "id", "dataDomainName", "accountId", "creatorSubjectID",
		"createTime", "updaterSubjectID", "updateTime" })
public class DataDomainInfoType {

	@XmlElement(name = "Id", required = true)
	protected String id;
	@XmlElement(name = "DataDomainName", required = true)
	protected String dataDomainName;
	// This is the only element here not marked required, so it may be absent and the field then
	// stays null.
	@XmlElement(name = "AccountId")
	protected String accountId;
	@XmlElement(name = "CreatorSubjectID", required = true)
	protected String creatorSubjectID;
	// The value is held as a Calendar but bound as a string through Adapter1, with schema type
	// dateTime. UpdateTime below uses the same mapping.
	@XmlElement(name = "CreateTime", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar createTime;
	@XmlElement(name = "UpdaterSubjectID", required = true)
	protected String updaterSubjectID;
	@XmlElement(name = "UpdateTime", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar updateTime;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getDataDomainName() {
		return dataDomainName;
	}

	public void setDataDomainName(String value) {
		this.dataDomainName = value;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String value) {
		this.accountId = value;
	}

	public String getCreatorSubjectID() {
		return creatorSubjectID;
	}

	public void setCreatorSubjectID(String value) {
		this.creatorSubjectID = value;
	}

	public Calendar getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Calendar value) {
		this.createTime = value;
	}

	public String getUpdaterSubjectID() {
		return updaterSubjectID;
	}

	public void setUpdaterSubjectID(String value) {
		this.updaterSubjectID = value;
	}

	public Calendar getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Calendar value) {
		this.updateTime = value;
	}
}
