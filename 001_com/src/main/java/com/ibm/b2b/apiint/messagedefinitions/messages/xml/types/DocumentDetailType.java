package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import java.math.BigInteger;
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
 * Java class for DocumentDetailType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentDetailType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}AckStatus" minOccurs="0"/>
 *         &lt;element ref="{}BusinessDocumentReference" minOccurs="0"/>
 *         &lt;element ref="{}ComplianceStatus" minOccurs="0"/>
 *         &lt;element ref="{}ContentType" minOccurs="0"/>
 *         &lt;element ref="{}DataDirection"/>
 *         &lt;element ref="{}DocumentControlNumber" minOccurs="0"/>
 *         &lt;element ref="{}DocumentId"/>
 *         &lt;element ref="{}DocumentType" minOccurs="0"/>
 *         &lt;element ref="{}Name"/>
 *         &lt;element ref="{}SequenceId" minOccurs="0"/>
 *         &lt;element ref="{}Standard" minOccurs="0"/>
 *         &lt;element ref="{}PayloadId" minOccurs="0"/>
 *         &lt;element ref="{}ProcessingStatus"/>
 *         &lt;element ref="{}Receiver" minOccurs="0"/>
 *         &lt;element ref="{}Sender" minOccurs="0"/>
 *         &lt;element ref="{}Size"/>
 *         &lt;element ref="{}Status"/>
 *         &lt;element ref="{}TransactionDate"/>
 *         &lt;element ref="{}EndpointDetails" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD1" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD2" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD3" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD4" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD5" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD6" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD7" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD8" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD9" minOccurs="0"/>
 *         &lt;element ref="{}USERFIELD10" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentDetailType", propOrder = {
		"ackStatus",
		"businessDocumentReference",
		"complianceStatus",
		"contentType",
		"dataDirection",
		"documentControlNumber",
		"documentId",
		"documentType",
		"name",
		"sequenceId",
		"standard",
		"payloadId",
		"processingStatus",
		"receiver",
		"sender",
		"size",
		"status",
		"transactionDate",
		"endpointDetails",
		"userfield1",
		"userfield2",
		"userfield3",
		"userfield4",
		"userfield5",
		"userfield6",
		"userfield7",
		"userfield8",
		"userfield9",
		"userfield10"
})
public class DocumentDetailType {

	@XmlElement(name = "AckStatus")
	protected String ackStatus;
	@XmlElement(name = "BusinessDocumentReference")
	protected String businessDocumentReference;
	@XmlElement(name = "ComplianceStatus")
	protected String complianceStatus;
	@XmlElement(name = "ContentType")
	protected String contentType;
	// Required elements are not enforced by the setters; a null here marshals with the element
	// left out unless schema validation is switched on.
	@XmlElement(name = "DataDirection", required = true)
	protected DataDirectionEnumType dataDirection;
	@XmlElement(name = "DocumentControlNumber")
	protected String documentControlNumber;
	// DocumentId is required by the schema, but the field is a plain String and nothing in this
	// class rejects null or empty values.
	@XmlElement(name = "DocumentId", required = true)
	protected String documentId;
	@XmlElement(name = "DocumentType")
	protected String documentType;
	@XmlElement(name = "Name", required = true)
	protected String name;
	@XmlElement(name = "SequenceId")
	protected String sequenceId;
	@XmlElement(name = "Standard")
	protected String standard;
	@XmlElement(name = "PayloadId")
	protected String payloadId;
	// ProcessingStatus and Status share DocumentStatusEnumType but are separate elements, so each
	// must be set on its own.
	@XmlElement(name = "ProcessingStatus", required = true)
	protected DocumentStatusEnumType processingStatus;
	@XmlElement(name = "Receiver")
	protected TradingPartnerType receiver;
	@XmlElement(name = "Sender")
	protected TradingPartnerType sender;
	// Size is a nonNegativeInteger in the schema; BigInteger avoids overflow on large sizes but
	// does not itself forbid negative values.
	@XmlElement(name = "Size", required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger size;
	@XmlElement(name = "Status", required = true)
	protected DocumentStatusEnumType status;
	// The element is bound as text through Adapter1, so Calendar conversion to and from the
	// dateTime string depends on that adapter; type = String.class states the XML-side type.
	@XmlElement(name = "TransactionDate", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar transactionDate;
	// EndpointDetails is optional here, yet its own child elements are all required once it is
	// present.
	@XmlElement(name = "EndpointDetails")
	protected EndPointDetailsType endpointDetails;
	// The ten USERFIELD elements come in order at the end of the sequence, as propOrder lists
	// them; reordering propOrder changes the output element order.
	@XmlElement(name = "USERFIELD1")
	protected String userfield1;
	@XmlElement(name = "USERFIELD2")
	protected String userfield2;
	@XmlElement(name = "USERFIELD3")
	protected String userfield3;
	@XmlElement(name = "USERFIELD4")
	protected String userfield4;
	@XmlElement(name = "USERFIELD5")
	protected String userfield5;
	@XmlElement(name = "USERFIELD6")
	protected String userfield6;
	@XmlElement(name = "USERFIELD7")
	protected String userfield7;
	@XmlElement(name = "USERFIELD8")
	protected String userfield8;
	@XmlElement(name = "USERFIELD9")
	protected String userfield9;
	@XmlElement(name = "USERFIELD10")
	protected String userfield10;

	/**
	 * Gets the value of the ackStatus property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getAckStatus() {
		return this.ackStatus;
	}

	/**
	 * Sets the value of the ackStatus property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAckStatus(String value) {
		this.ackStatus = value;
	}

	/**
	 * Gets the value of the businessDocumentReference property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getBusinessDocumentReference() {
		return this.businessDocumentReference;
	}

	/**
	 * Sets the value of the businessDocumentReference property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBusinessDocumentReference(String value) {
		this.businessDocumentReference = value;
	}

	/**
	 * Gets the value of the complianceStatus property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getComplianceStatus() {
		return this.complianceStatus;
	}

	/**
	 * Sets the value of the complianceStatus property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setComplianceStatus(String value) {
		this.complianceStatus = value;
	}

	/**
	 * Gets the value of the contentType property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getContentType() {
		return this.contentType;
	}

	/**
	 * Sets the value of the contentType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setContentType(String value) {
		this.contentType = value;
	}

	/**
	 * Gets the value of the dataDirection property.
	 * 
	 * @return
	 *         possible object is {@link DataDirectionEnumType }
	 * 
	 */
	public DataDirectionEnumType getDataDirection() {
		return this.dataDirection;
	}

	/**
	 * Sets the value of the dataDirection property.
	 * 
	 * @param value
	 *            allowed object is {@link DataDirectionEnumType }
	 * 
	 */
	public void setDataDirection(DataDirectionEnumType value) {
		this.dataDirection = value;
	}

	/**
	 * Gets the value of the documentControlNumber property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getDocumentControlNumber() {
		return this.documentControlNumber;
	}

	/**
	 * Sets the value of the documentControlNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDocumentControlNumber(String value) {
		this.documentControlNumber = value;
	}

	/**
	 * Gets the value of the documentId property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getDocumentId() {
		return this.documentId;
	}

	/**
	 * Sets the value of the documentId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDocumentId(String value) {
		this.documentId = value;
	}

	/**
	 * Gets the value of the documentType property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getDocumentType() {
		return this.documentType;
	}

	/**
	 * Sets the value of the documentType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDocumentType(String value) {
		this.documentType = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getName() {
		return this.name;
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
	 * Gets the value of the sequenceId property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getSequenceId() {
		return this.sequenceId;
	}

	/**
	 * Sets the value of the sequenceId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSequenceId(String value) {
		this.sequenceId = value;
	}

	/**
	 * Gets the value of the standard property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getStandard() {
		return this.standard;
	}

	/**
	 * Sets the value of the standard property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStandard(String value) {
		this.standard = value;
	}

	/**
	 * Gets the value of the payloadId property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getPayloadId() {
		return this.payloadId;
	}

	/**
	 * Sets the value of the payloadId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPayloadId(String value) {
		this.payloadId = value;
	}

	/**
	 * Gets the value of the processingStatus property.
	 * 
	 * @return
	 *         possible object is {@link DocumentStatusEnumType }
	 * 
	 */
	public DocumentStatusEnumType getProcessingStatus() {
		return this.processingStatus;
	}

	/**
	 * Sets the value of the processingStatus property.
	 * 
	 * @param value
	 *            allowed object is {@link DocumentStatusEnumType }
	 * 
	 */
	public void setProcessingStatus(DocumentStatusEnumType value) {
		this.processingStatus = value;
	}

	/**
	 * Gets the value of the receiver property.
	 * 
	 * @return
	 *         possible object is {@link TradingPartnerType }
	 * 
	 */
	public TradingPartnerType getReceiver() {
		return this.receiver;
	}

	/**
	 * Sets the value of the receiver property.
	 * 
	 * @param value
	 *            allowed object is {@link TradingPartnerType }
	 * 
	 */
	public void setReceiver(TradingPartnerType value) {
		this.receiver = value;
	}

	/**
	 * Gets the value of the sender property.
	 * 
	 * @return
	 *         possible object is {@link TradingPartnerType }
	 * 
	 */
	public TradingPartnerType getSender() {
		return this.sender;
	}

	/**
	 * Sets the value of the sender property.
	 * 
	 * @param value
	 *            allowed object is {@link TradingPartnerType }
	 * 
	 */
	public void setSender(TradingPartnerType value) {
		this.sender = value;
	}

	/**
	 * Gets the value of the size property.
	 * 
	 * @return
	 *         possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getSize() {
		return this.size;
	}

	/**
	 * Sets the value of the size property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setSize(BigInteger value) {
		this.size = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * @return
	 *         possible object is {@link DocumentStatusEnumType }
	 * 
	 */
	public DocumentStatusEnumType getStatus() {
		return this.status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link DocumentStatusEnumType }
	 * 
	 */
	public void setStatus(DocumentStatusEnumType value) {
		this.status = value;
	}

	/**
	 * Gets the value of the transactionDate property.
	 * 
	 * @return
	 *         possible object is {@link Calendar }
	 * 
	 */
	public Calendar getTransactionDate() {
		return this.transactionDate;
	}

	/**
	 * Sets the value of the transactionDate property.
	 * 
	 * @param value
	 *            allowed object is {@link Calendar }
	 * 
	 */
	public void setTransactionDate(Calendar value) {
		this.transactionDate = value;
	}

	/**
	 * Gets the value of the endpointDetails property.
	 * 
	 * @return
	 *         possible object is {@link EndPointDetailsType }
	 * 
	 */
	public EndPointDetailsType getEndpointDetails() {
		return this.endpointDetails;
	}

	/**
	 * Sets the value of the endpointDetails property.
	 * 
	 * @param value
	 *            allowed object is {@link EndPointDetailsType }
	 * 
	 */
	public void setEndpointDetails(EndPointDetailsType value) {
		this.endpointDetails = value;
	}

	/**
	 * Gets the value of the userfield1 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD1() {
		return this.userfield1;
	}

	/**
	 * Sets the value of the userfield1 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD1(String value) {
		this.userfield1 = value;
	}

	/**
	 * Gets the value of the userfield2 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD2() {
		return this.userfield2;
	}

	/**
	 * Sets the value of the userfield2 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD2(String value) {
		this.userfield2 = value;
	}

	/**
	 * Gets the value of the userfield3 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD3() {
		return this.userfield3;
	}

	/**
	 * Sets the value of the userfield3 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD3(String value) {
		this.userfield3 = value;
	}

	/**
	 * Gets the value of the userfield4 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD4() {
		return this.userfield4;
	}

	/**
	 * Sets the value of the userfield4 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD4(String value) {
		this.userfield4 = value;
	}

	/**
	 * Gets the value of the userfield5 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD5() {
		return this.userfield5;
	}

	/**
	 * Sets the value of the userfield5 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD5(String value) {
		this.userfield5 = value;
	}

	/**
	 * Gets the value of the userfield6 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD6() {
		return this.userfield6;
	}

	/**
	 * Sets the value of the userfield6 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD6(String value) {
		this.userfield6 = value;
	}

	/**
	 * Gets the value of the userfield7 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD7() {
		return this.userfield7;
	}

	/**
	 * Sets the value of the userfield7 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD7(String value) {
		this.userfield7 = value;
	}

	/**
	 * Gets the value of the userfield8 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD8() {
		return this.userfield8;
	}

	/**
	 * Sets the value of the userfield8 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD8(String value) {
		this.userfield8 = value;
	}

	/**
	 * Gets the value of the userfield9 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD9() {
		return this.userfield9;
	}

	/**
	 * Sets the value of the userfield9 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD9(String value) {
		this.userfield9 = value;
	}

	/**
	 * Gets the value of the userfield10 property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUSERFIELD10() {
		return this.userfield10;
	}

	/**
	 * Sets the value of the userfield10 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUSERFIELD10(String value) {
		this.userfield10 = value;
	}

}
