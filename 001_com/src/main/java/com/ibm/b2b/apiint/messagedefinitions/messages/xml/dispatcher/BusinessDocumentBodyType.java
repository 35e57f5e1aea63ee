package com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification.NotificationMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BusinessDocumentBodyType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <p>
 * <pre>
 * &lt;complexType name="BusinessDocumentBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TransactionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MessageId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RefToMessageId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ConversationId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ExchangeId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DestinationAddress" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SendingPartner" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}PartnerType"/>
 *         &lt;element name="ReceivingPartner" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}PartnerType"/>
 *         &lt;element name="DocumentType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Operation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Service" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}ServiceType" minOccurs="0"/>
 *         &lt;element name="DataDomain" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TargetServiceName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Payload" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}PayloadType" minOccurs="0"/>
 *         &lt;element name="Attachments" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}AttachmentsType" minOccurs="0"/>
 *         &lt;element name="TransportHeaders" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}PropertiesType" minOccurs="0"/>
 *         &lt;element name="ProtocolParameters" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}PropertiesType" minOccurs="0"/>
 *         &lt;element name="MessageProperties" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}PropertiesType" minOccurs="0"/>
 *         &lt;element name="Notification" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/notification}NotificationMessage" minOccurs="0"/>
 *         &lt;element name="isDuplicate" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="selectivelyPullFragments" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessDocumentBodyType", propOrder = {
    "transactionId",
    "messageId",
    "refToMessageId",
    "conversationId",
    "exchangeId",
    "destinationAddress",
    "sendingPartner",
    "receivingPartner",
    "documentType",
    "operation",
    "service",
    "dataDomain",
    "targetServiceName",
    "payload",
    "attachments",
    "transportHeaders",
    "protocolParameters",
    "messageProperties",
    "notification",
    "isDuplicate",
    "selectivelyPullFragments"
})
public class BusinessDocumentBodyType {

    // The element names and their order must follow propOrder above. Reordering either the fields
    // or propOrder changes the XML sequence the schema expects.
    @XmlElement(name = "TransactionId", required = true)
    protected String transactionId;
    @XmlElement(name = "MessageId")
    protected String messageId;
    @XmlElement(name = "RefToMessageId")
    protected String refToMessageId;
    @XmlElement(name = "ConversationId")
    protected String conversationId;
    @XmlElement(name = "ExchangeId")
    protected String exchangeId;
    @XmlElement(name = "DestinationAddress")
    protected String destinationAddress;
    // SendingPartner and ReceivingPartner are both required, and both are PartnerType.
    @XmlElement(name = "SendingPartner", required = true)
    protected PartnerType sendingPartner;
    @XmlElement(name = "ReceivingPartner", required = true)
    protected PartnerType receivingPartner;
    @XmlElement(name = "DocumentType")
    protected String documentType;
    @XmlElement(name = "Operation")
    protected String operation;
    @XmlElement(name = "Service")
    protected ServiceType service;
    @XmlElement(name = "DataDomain")
    protected String dataDomain;
    @XmlElement(name = "TargetServiceName")
    protected String targetServiceName;
    // Declared as PayloadType. Because PayloadType lists AttachmentType in XmlSeeAlso, an
    // AttachmentType instance placed here marshals with an xsi:type attribute.
    @XmlElement(name = "Payload")
    protected PayloadType payload;
    @XmlElement(name = "Attachments")
    protected AttachmentsType attachments;
    // TransportHeaders, ProtocolParameters and MessageProperties share PropertiesType, and each
    // must hold at least one Property when present.
    @XmlElement(name = "TransportHeaders")
    protected PropertiesType transportHeaders;
    @XmlElement(name = "ProtocolParameters")
    protected PropertiesType protocolParameters;
    @XmlElement(name = "MessageProperties")
    protected PropertiesType messageProperties;
    @XmlElement(name = "Notification")
    protected NotificationMessage notification;
    // This annotation has no name, so the element name is taken from the field, "isDuplicate", in
    // lower camel case unlike the other elements. The field is a primitive, so it is false when
    // absent and is always marshalled.
    @XmlElement(defaultValue = "false")
    protected boolean isDuplicate;
    // This element is also named after the field. As a Boolean it stays null when absent, and is
    // then omitted on marshal. The defaultValue only applies when the element is present but
    // empty.
    @XmlElement(defaultValue = "false")
    protected Boolean selectivelyPullFragments;

    /**
     * Gets the value of the transactionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransactionId() {
        // May be null on a hand-built instance even though the schema requires it.
        return transactionId;
    }

    /**
     * Sets the value of the transactionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    /**
     * Gets the value of the messageId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessageId() {
        // This and the other optional string getters return null when the element was absent.
        return messageId;
    }

    /**
     * Sets the value of the messageId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessageId(String value) {
        this.messageId = value;
    }

    /**
     * Gets the value of the refToMessageId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRefToMessageId() {
        return refToMessageId;
    }

    /**
     * Sets the value of the refToMessageId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRefToMessageId(String value) {
        this.refToMessageId = value;
    }

    /**
     * Gets the value of the conversationId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * Sets the value of the conversationId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConversationId(String value) {
        this.conversationId = value;
    }

    /**
     * Gets the value of the exchangeId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExchangeId() {
        return exchangeId;
    }

    /**
     * Sets the value of the exchangeId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExchangeId(String value) {
        this.exchangeId = value;
    }

    /**
     * Gets the value of the destinationAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * Sets the value of the destinationAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDestinationAddress(String value) {
        this.destinationAddress = value;
    }

    /**
     * Gets the value of the sendingPartner property.
     * 
     * @return
     *     possible object is
     *     {@link PartnerType }
     *     
     */
    public PartnerType getSendingPartner() {
        // Null until it is set, even though the element is required.
        return sendingPartner;
    }

    /**
     * Sets the value of the sendingPartner property.
     * 
     * @param value
     *     allowed object is
     *     {@link PartnerType }
     *     
     */
    public void setSendingPartner(PartnerType value) {
        this.sendingPartner = value;
    }

    /**
     * Gets the value of the receivingPartner property.
     * 
     * @return
     *     possible object is
     *     {@link PartnerType }
     *     
     */
    public PartnerType getReceivingPartner() {
        // Null until it is set, even though the element is required.
        return receivingPartner;
    }

    /**
     * Sets the value of the receivingPartner property.
     * 
     * @param value
     *     allowed object is
     *     {@link PartnerType }
     *     
     */
    public void setReceivingPartner(PartnerType value) {
        this.receivingPartner = value;
    }

    /**
     * Gets the value of the documentType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Sets the value of the documentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentType(String value) {
        this.documentType = value;
    }

    /**
     * Gets the value of the operation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperation() {
        return operation;
    }

    /**
     * Sets the value of the operation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperation(String value) {
        this.operation = value;
    }

    /**
     * Gets the value of the service property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceType }
     *     
     */
    public ServiceType getService() {
        return service;
    }

    /**
     * Sets the value of the service property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceType }
     *     
     */
    public void setService(ServiceType value) {
        this.service = value;
    }

    /**
     * Gets the value of the dataDomain property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataDomain() {
        return dataDomain;
    }

    /**
     * Sets the value of the dataDomain property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataDomain(String value) {
        this.dataDomain = value;
    }

    /**
     * Gets the value of the targetServiceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetServiceName() {
        return targetServiceName;
    }

    /**
     * Sets the value of the targetServiceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetServiceName(String value) {
        this.targetServiceName = value;
    }

    /**
     * Gets the value of the payload property.
     * 
     * @return
     *     possible object is
     *     {@link PayloadType }
     *     
     */
    public PayloadType getPayload() {
        return payload;
    }

    /**
     * Sets the value of the payload property.
     * 
     * @param value
     *     allowed object is
     *     {@link PayloadType }
     *     
     */
    public void setPayload(PayloadType value) {
        this.payload = value;
    }

    /**
     * Gets the value of the attachments property.
     * 
     * @return
     *     possible object is
     *     {@link AttachmentsType }
     *     
     */
    public AttachmentsType getAttachments() {
        // Null means no Attachments element is written. A non-null but empty AttachmentsType
        // writes an empty element.
        return attachments;
    }

    /**
     * Sets the value of the attachments property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttachmentsType }
     *     
     */
    public void setAttachments(AttachmentsType value) {
        this.attachments = value;
    }

    /**
     * Gets the value of the transportHeaders property.
     * 
     * @return
     *     possible object is
     *     {@link PropertiesType }
     *     
     */
    public PropertiesType getTransportHeaders() {
        return transportHeaders;
    }

    /**
     * Sets the value of the transportHeaders property.
     * 
     * @param value
     *     allowed object is
     *     {@link PropertiesType }
     *     
     */
    public void setTransportHeaders(PropertiesType value) {
        this.transportHeaders = value;
    }

    /**
     * Gets the value of the protocolParameters property.
     * 
     * @return
     *     possible object is
     *     {@link PropertiesType }
     *     
     */
    public PropertiesType getProtocolParameters() {
        return protocolParameters;
    }

    /**
     * Sets the value of the protocolParameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link PropertiesType }
     *     
     */
    public void setProtocolParameters(PropertiesType value) {
        this.protocolParameters = value;
    }

    /**
     * Gets the value of the messageProperties property.
     * 
     * @return
     *     possible object is
     *     {@link PropertiesType }
     *     
     */
    public PropertiesType getMessageProperties() {
        return messageProperties;
    }

    /**
     * Sets the value of the messageProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link PropertiesType }
     *     
     */
    public void setMessageProperties(PropertiesType value) {
        this.messageProperties = value;
    }

    /**
     * Gets the value of the notification property.
     * 
     * @return
     *     possible object is
     *     {@link NotificationMessage }
     *     
     */
    public NotificationMessage getNotification() {
        // The notification type comes from another package, so its elements use that package's
        // namespace.
        return notification;
    }

    /**
     * Sets the value of the notification property.
     * 
     * @param value
     *     allowed object is
     *     {@link NotificationMessage }
     *     
     */
    public void setNotification(NotificationMessage value) {
        this.notification = value;
    }

    /**
     * Gets the value of the isDuplicate property.
     * 
     */
    public boolean isIsDuplicate() {
        // The getter is named isIsDuplicate because the field itself starts with "is". Renaming it
        // breaks callers that use bean-style access.
        return isDuplicate;
    }

    /**
     * Sets the value of the isDuplicate property.
     * 
     */
    public void setIsDuplicate(boolean value) {
        // There is no way to mark this as absent. Both true and false are always written out.
        this.isDuplicate = value;
    }

    /**
     * Gets the value of the selectivelyPullFragments property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSelectivelyPullFragments() {
        // May return null, so unboxing it directly into a boolean throws NullPointerException.
        return selectivelyPullFragments;
    }

    /**
     * Sets the value of the selectivelyPullFragments property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSelectivelyPullFragments(Boolean value) {
        // Passing null removes the element from marshalled output.
        this.selectivelyPullFragments = value;
    }

}
