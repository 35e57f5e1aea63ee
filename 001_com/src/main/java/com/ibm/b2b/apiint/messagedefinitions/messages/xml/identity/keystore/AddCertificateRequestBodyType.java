/*
 * Request body for adding a certificate under an alias, with the certificate bytes, the creating
 * subject, the validity dates and two flags. Fields are bound directly, so the getters and setters
 * store and return references without checks.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter2;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddCertificateRequestBodyType", propOrder = { "alias", "certificate", "creatorSubjectId",
		"effectiveStartDate", "effectiveEndDate", "isBackUp", "addRegardlessOfValidityPeriod" })
public class AddCertificateRequestBodyType {

	@XmlElement(name = "Alias", required = true)
	protected String alias;
	// JAXB binds a byte array as base64Binary. The getter and setter hand over the same array, so
	// changes made to it after setCertificate show in the message.
	@XmlElement(name = "Certificate", required = true)
	protected byte[] certificate;
	@XmlElement(name = "CreatorSubjectId", required = true)
	protected String creatorSubjectId;
	// Held as a Calendar but bound as a string through Adapter2 with schema type date, not
	// dateTime as in the data domain records. EffectiveEndDate is mapped the same way.
	@XmlElement(name = "EffectiveStartDate", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter2.class)
	@XmlSchemaType(name = "date")
	protected Calendar effectiveStartDate;
	@XmlElement(name = "EffectiveEndDate", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter2.class)
	@XmlSchemaType(name = "date")
	protected Calendar effectiveEndDate;
	// Has no XmlElement annotation, so JAXB names the element after the field, isBackUp. Being a
	// primitive boolean, it reads as false when the element is absent.
	protected boolean isBackUp;
	// A Boolean wrapper, unlike isBackUp, so null stands for an absent element. The getter returns
	// that Boolean and may return null.
	@XmlElement(name = "AddRegardlessOfValidityPeriod")
	protected Boolean addRegardlessOfValidityPeriod;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public byte[] getCertificate() {
		return certificate;
	}

	public void setCertificate(byte[] value) {
		this.certificate = value;
	}

	public String getCreatorSubjectId() {
		return creatorSubjectId;
	}

	public void setCreatorSubjectId(String value) {
		this.creatorSubjectId = value;
	}

	public Calendar getEffectiveStartDate() {
		return effectiveStartDate;
	}

	public void setEffectiveStartDate(Calendar value) {
		this.effectiveStartDate = value;
	}

	public Calendar getEffectiveEndDate() {
		return effectiveEndDate;
	}

	public void setEffectiveEndDate(Calendar value) {
		this.effectiveEndDate = value;
	}

	public boolean isIsBackUp() {
		return isBackUp;
	}

	public void setIsBackUp(boolean value) {
		this.isBackUp = value;
	}

	public Boolean isAddRegardlessOfValidityPeriod() {
		return addRegardlessOfValidityPeriod;
	}

	public void setAddRegardlessOfValidityPeriod(Boolean value) {
		this.addRegardlessOfValidityPeriod = value;
	}
}
