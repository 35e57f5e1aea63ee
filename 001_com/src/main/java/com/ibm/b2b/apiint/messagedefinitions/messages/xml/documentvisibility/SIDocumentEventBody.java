package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DataDirectionEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentStatusEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.EndPointDetailsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerType;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for SIDocumentEventBody complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SIDocumentEventBody">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="NodeId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DocumentId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="WorkflowId" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="ClusterId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DocumentName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DocumentSize" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="ContentType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Standard" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Status" type="DocumentStatusEnumType"/>
 *         &lt;element name="State" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TransactionTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="Sender" type="TradingPartnerType"/>
 *         &lt;element name="Receiver" type="TradingPartnerType"/>
 *         &lt;element name="DataDirection" type="DataDirectionEnumType"/>
 *         &lt;element name="DocumentType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DomainId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SequenceId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PayloadId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DocumentControlNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="BusinessDocumentReference" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AckStatus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ComplianceStatus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ProcessingStatus" type="DocumentStatusEnumType" minOccurs="0"/>
 *         &lt;element name="USERFIELD1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="USERFIELD2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="USERFIELD3" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="USERFIELD4" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="USERFIELD5" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="USERFIELD6" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="USERFIELD7" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="USERFIELD8" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="USERFIELD9" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="USERFIELD10" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="EndPointDetails" type="EndPointDetailsType" minOccurs="0"/>
 *         &lt;element name="ErrorMessage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SIDocumentEventBody", propOrder = {
    "nodeId",
    "documentId",
    "workflowId",
    "clusterId",
    "documentName",
    "documentSize",
    "contentType",
    "standard",
    "status",
    "state",
    "transactionTime",
    "sender",
    "receiver",
    "dataDirection",
    "documentType",
    "domainId",
    "sequenceId",
    "payloadId",
    "documentControlNumber",
    "businessDocumentReference",
    "ackStatus",
    "complianceStatus",
    "processingStatus",
    "userfield1",
    "userfield2",
    "userfield3",
    "userfield4",
    "userfield5",
    "userfield6",
    "userfield7",
    "userfield8",
    "userfield9",
    "userfield10",
    "endPointDetails",
    "errorMessage"
})
public class SIDocumentEventBody {

    // Field order must stay the same as the propOrder list above, which fixes the order of the
    // elements in the XML.
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;
    @XmlElement(name = "DocumentId", required = true)
    protected String documentId;
    // Optional in the schema, so a Long is used and null means the element is absent.
    @XmlElement(name = "WorkflowId")
    protected Long workflowId;
    @XmlElement(name = "ClusterId", required = true)
    protected String clusterId;
    @XmlElement(name = "DocumentName", required = true)
    protected String documentName;
    // Optional in the schema, yet held as a primitive long, so an absent element cannot be told
    // apart from a size of zero.
    @XmlElement(name = "DocumentSize")
    protected long documentSize;
    @XmlElement(name = "ContentType")
    protected String contentType;
    @XmlElement(name = "Standard")
    protected String standard;
    @XmlElement(name = "Status", required = true)
    protected DocumentStatusEnumType status;
    @XmlElement(name = "State", required = true)
    protected String state;
    // The Calendar is converted to and from the xs:dateTime text by Adapter1; type=String.class
    // describes the value as adapted.
    @XmlElement(name = "TransactionTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar transactionTime;
    // Sender and Receiver share one type but are separate elements; filling in one never fills in
    // the other.
    @XmlElement(name = "Sender", required = true)
    protected TradingPartnerType sender;
    @XmlElement(name = "Receiver", required = true)
    protected TradingPartnerType receiver;
    @XmlElement(name = "DataDirection", required = true)
    protected DataDirectionEnumType dataDirection;
    @XmlElement(name = "DocumentType")
    protected String documentType;
    @XmlElement(name = "DomainId", required = true)
    protected String domainId;
    @XmlElement(name = "SequenceId")
    protected String sequenceId;
    @XmlElement(name = "PayloadId")
    protected String payloadId;
    @XmlElement(name = "DocumentControlNumber")
    protected String documentControlNumber;
    @XmlElement(name = "BusinessDocumentReference")
    protected String businessDocumentReference;
    @XmlElement(name = "AckStatus")
    protected String ackStatus;
    @XmlElement(name = "ComplianceStatus")
    protected String complianceStatus;
    // Uses the same enum as Status but is optional, so it may be null while Status is set.
    @XmlElement(name = "ProcessingStatus")
    protected DocumentStatusEnumType processingStatus;
    // The Java field names are lower case, while the XML element names stay upper case as given in
    // the name attributes.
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
    // Optional nested type; null leaves the element out of the output.
    @XmlElement(name = "EndPointDetails")
    protected EndPointDetailsType endPointDetails;
    @XmlElement(name = "ErrorMessage")
    protected String errorMessage;

    /**
     * Gets the value of the nodeId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNodeId() {
        // Required in the schema, but nothing here enforces that; it is null until set.
        return nodeId;
    }

    /**
     * Sets the value of the nodeId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNodeId(String value) {
        this.nodeId = value;
    }

    /**
     * Gets the value of the documentId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocumentId() {
        return documentId;
    }

    /**
     * Sets the value of the documentId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDocumentId(String value) {
        this.documentId = value;
    }

    /**
     * Gets the value of the workflowId property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getWorkflowId() {
        // May return null when WorkflowId was absent from the input document.
        return workflowId;
    }

    /**
     * Sets the value of the workflowId property.
     * 
     * @param value allowed object is {@link Long }
     * 
     */
    public void setWorkflowId(Long value) {
        this.workflowId = value;
    }

    /**
     * Gets the value of the clusterId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClusterId() {
        return clusterId;
    }

    /**
     * Sets the value of the clusterId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setClusterId(String value) {
        this.clusterId = value;
    }

    /**
     * Gets the value of the documentName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocumentName() {
        return documentName;
    }

    /**
     * Sets the value of the documentName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDocumentName(String value) {
        this.documentName = value;
    }

    /**
     * Gets the value of the documentSize property.
     * 
     */
    public long getDocumentSize() {
        // Returns zero both when DocumentSize was absent and when it was really zero.
        return documentSize;
    }

    /**
     * Sets the value of the documentSize property.
     * 
     */
    public void setDocumentSize(long value) {
        this.documentSize = value;
    }

    /**
     * Gets the value of the contentType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the value of the contentType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setContentType(String value) {
        this.contentType = value;
    }

    /**
     * Gets the value of the standard property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStandard() {
        return standard;
    }

    /**
     * Sets the value of the standard property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStandard(String value) {
        this.standard = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link DocumentStatusEnumType }
     * 
     */
    public DocumentStatusEnumType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value allowed object is {@link DocumentStatusEnumType }
     * 
     */
    public void setStatus(DocumentStatusEnumType value) {
        this.status = value;
    }

    /**
     * Gets the value of the state property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setState(String value) {
        this.state = value;
    }

    /**
     * Gets the value of the transactionTime property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    public Calendar getTransactionTime() {
        // Returns the stored Calendar itself, so changes made to it by the caller change this
        // event as well.
        return transactionTime;
    }

    /**
     * Sets the value of the transactionTime property.
     * 
     * @param value allowed object is {@link Calendar }
     * 
     */
    public void setTransactionTime(Calendar value) {
        // Stores the given Calendar without copying it, so later changes by the caller show up in
        // this event.
        this.transactionTime = value;
    }

    /**
     * Gets the value of the sender property.
     * 
     * @return possible object is {@link TradingPartnerType }
     * 
     */
    public TradingPartnerType getSender() {
        return sender;
    }

    /**
     * Sets the value of the sender property.
     * 
     * @param value allowed object is {@link TradingPartnerType }
     * 
     */
    public void setSender(TradingPartnerType value) {
        this.sender = value;
    }

    /**
     * Gets the value of the receiver property.
     * 
     * @return possible object is {@link TradingPartnerType }
     * 
     */
    public TradingPartnerType getReceiver() {
        return receiver;
    }

    /**
     * Sets the value of the receiver property.
     * 
     * @param value allowed object is {@link TradingPartnerType }
     * 
     */
    public void setReceiver(TradingPartnerType value) {
        this.receiver = value;
    }

    /**
     * Gets the value of the dataDirection property.
     * 
     * @return possible object is {@link DataDirectionEnumType }
     * 
     */
    public DataDirectionEnumType getDataDirection() {
        return dataDirection;
    }

    /**
     * Sets the value of the dataDirection property.
     * 
     * @param value allowed object is {@link DataDirectionEnumType }
     * 
     */
    public void setDataDirection(DataDirectionEnumType value) {
        this.dataDirection = value;
    }

    /**
     * Gets the value of the documentType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Sets the value of the documentType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDocumentType(String value) {
        this.documentType = value;
    }

    /**
     * Gets the value of the domainId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDomainId() {
        return domainId;
    }

    /**
     * Sets the value of the domainId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDomainId(String value) {
        this.domainId = value;
    }

    /**
     * Gets the value of the sequenceId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSequenceId() {
        return sequenceId;
    }

    /**
     * Sets the value of the sequenceId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSequenceId(String value) {
        this.sequenceId = value;
    }

    /**
     * Gets the value of the payloadId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPayloadId() {
        return payloadId;
    }

    /**
     * Sets the value of the payloadId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPayloadId(String value) {
        this.payloadId = value;
    }

    /**
     * Gets the value of the documentControlNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocumentControlNumber() {
        return documentControlNumber;
    }

    /**
     * Sets the value of the documentControlNumber property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDocumentControlNumber(String value) {
        this.documentControlNumber = value;
    }

    /**
     * Gets the value of the businessDocumentReference property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getBusinessDocumentReference() {
        return businessDocumentReference;
    }

    /**
     * Sets the value of the businessDocumentReference property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setBusinessDocumentReference(String value) {
        this.businessDocumentReference = value;
    }

    /**
     * Gets the value of the ackStatus property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAckStatus() {
        return ackStatus;
    }

    /**
     * Sets the value of the ackStatus property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAckStatus(String value) {
        this.ackStatus = value;
    }

    /**
     * Gets the value of the complianceStatus property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getComplianceStatus() {
        return complianceStatus;
    }

    /**
     * Sets the value of the complianceStatus property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setComplianceStatus(String value) {
        this.complianceStatus = value;
    }

    /**
     * Gets the value of the processingStatus property.
     * 
     * @return possible object is {@link DocumentStatusEnumType }
     * 
     */
    public DocumentStatusEnumType getProcessingStatus() {
        return processingStatus;
    }

    /**
     * Sets the value of the processingStatus property.
     * 
     * @param value allowed object is {@link DocumentStatusEnumType }
     * 
     */
    public void setProcessingStatus(DocumentStatusEnumType value) {
        this.processingStatus = value;
    }

    /**
     * Gets the value of the userfield1 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD1() {
        // The accessor names keep the upper-case form of the element names, not the lower-case
        // field names.
        return userfield1;
    }

    /**
     * Sets the value of the userfield1 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD1(String value) {
        this.userfield1 = value;
    }

    /**
     * Gets the value of the userfield2 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD2() {
        return userfield2;
    }

    /**
     * Sets the value of the userfield2 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD2(String value) {
        this.userfield2 = value;
    }

    /**
     * Gets the value of the userfield3 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD3() {
        return userfield3;
    }

    /**
     * Sets the value of the userfield3 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD3(String value) {
        this.userfield3 = value;
    }

    /**
     * Gets the value of the userfield4 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD4() {
        return userfield4;
    }

    /**
     * Sets the value of the userfield4 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD4(String value) {
        this.userfield4 = value;
    }

    /**
     * Gets the value of the userfield5 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD5() {
        return userfield5;
    }

    /**
     * Sets the value of the userfield5 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD5(String value) {
        this.userfield5 = value;
    }

    /**
     * Gets the value of the userfield6 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD6() {
        return userfield6;
    }

    /**
     * Sets the value of the userfield6 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD6(String value) {
        this.userfield6 = value;
    }

    /**
     * Gets the value of the userfield7 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD7() {
        return userfield7;
    }

    /**
     * Sets the value of the userfield7 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD7(String value) {
        this.userfield7 = value;
    }

    /**
     * Gets the value of the userfield8 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD8() {
        return userfield8;
    }

    /**
     * Sets the value of the userfield8 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD8(String value) {
        this.userfield8 = value;
    }

    /**
     * Gets the value of the userfield9 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD9() {
        return userfield9;
    }

    /**
     * Sets the value of the userfield9 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD9(String value) {
        this.userfield9 = value;
    }

    /**
     * Gets the value of the userfield10 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUSERFIELD10() {
        return userfield10;
    }

    /**
     * Sets the value of the userfield10 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUSERFIELD10(String value) {
        this.userfield10 = value;
    }

    /**
     * Gets the value of the endPointDetails property.
     * 
     * @return possible object is {@link EndPointDetailsType }
     * 
     */
    public EndPointDetailsType getEndPointDetails() {
        return endPointDetails;
    }

    /**
     * Sets the value of the endPointDetails property.
     * 
     * @param value allowed object is {@link EndPointDetailsType }
     * 
     */
    public void setEndPointDetails(EndPointDetailsType value) {
        this.endPointDetails = value;
    }

    /**
     * Gets the value of the errorMessage property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the value of the errorMessage property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

}
