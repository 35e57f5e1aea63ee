package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for ExchangeVisibilityEventData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ExchangeVisibilityEventData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ApplicationContext" type="ApplicationContextType"/>
 *         &lt;element name="TransactionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Stage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ProcessId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ReferenceId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RequestReferenceId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="EventDateTime" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="EventSequence" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="EventAction" type="EventActionType"/>
 *         &lt;element name="EventStatus" type="EventStatusEnumType"/>
 *         &lt;element name="EventData" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CustomText" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="isProcessing" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="isFinal" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="ExchangeProfileId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ExchangeReference" type="ExchangeReferenceType" minOccurs="0"/>
 *         &lt;element name="ExternalReferences" type="ExternalReferencesType" minOccurs="0"/>
 *         &lt;element name="StorageReferences" type="StorageReferencesType" minOccurs="0"/>
 *         &lt;element name="RawData" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RawDataEncoding" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Role" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ExchangeGroupId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ParentChildCorrelationId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ErrorData" type="ErrorDataType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExchangeVisibilityEventData", propOrder = { "applicationContext", "transactionId", "stage", "processId", "referenceId", "requestReferenceId", "eventDateTime", "eventSequence", "eventAction", "eventStatus", "eventData", "customText", "isProcessing", "isFinal", "exchangeProfileId", "exchangeReference", "externalReferences", "storageReferences", "rawData", "rawDataEncoding", "role", "exchangeGroupId", "parentChildCorrelationId", "errorData" })
public class ExchangeVisibilityEventData {

    // Required. A missing ApplicationContext leaves this null; unmarshalling does not reject it by
    // default.
    @XmlElement(name = "ApplicationContext", required = true)
    protected ApplicationContextType applicationContext;
    @XmlElement(name = "TransactionId", required = true)
    protected String transactionId;
    @XmlElement(name = "Stage", required = true)
    protected String stage;
    @XmlElement(name = "ProcessId")
    protected String processId;
    @XmlElement(name = "ReferenceId")
    protected String referenceId;
    @XmlElement(name = "RequestReferenceId")
    protected String requestReferenceId;
    // Held in Java as a Calendar but written as a string through Adapter1, so the text format
    // depends on that adapter. type = String.class tells JAXB the XML side is a string, not a
    // Calendar.
    @XmlElement(name = "EventDateTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar eventDateTime;
    // An Integer, not an int, so that a missing optional EventSequence stays null instead of
    // becoming 0.
    @XmlElement(name = "EventSequence")
    protected Integer eventSequence;
    // The XML text must match one of the EventActionType names exactly.
    @XmlElement(name = "EventAction", required = true)
    protected EventActionType eventAction;
    @XmlElement(name = "EventStatus", required = true)
    protected EventStatusEnumType eventStatus;
    @XmlElement(name = "EventData")
    protected String eventData;
    @XmlElement(name = "CustomText")
    protected String customText;
    // isProcessing and isFinal have no XmlElement name, so their tags are the field names as
    // written, starting lowercase. As primitives, they default to false when absent and are always
    // written out.
    protected boolean isProcessing;
    protected boolean isFinal;
    @XmlElement(name = "ExchangeProfileId")
    protected String exchangeProfileId;
    // Optional nested types; each is null when absent and left out on output.
    @XmlElement(name = "ExchangeReference")
    protected ExchangeReferenceType exchangeReference;
    @XmlElement(name = "ExternalReferences")
    protected ExternalReferencesType externalReferences;
    @XmlElement(name = "StorageReferences")
    protected StorageReferencesType storageReferences;
    // Optional string fields like this one are null when the element is absent.
    @XmlElement(name = "RawData")
    protected String rawData;
    @XmlElement(name = "RawDataEncoding")
    protected String rawDataEncoding;
    @XmlElement(name = "Role")
    protected String role;
    @XmlElement(name = "ExchangeGroupId")
    protected String exchangeGroupId;
    @XmlElement(name = "ParentChildCorrelationId")
    protected String parentChildCorrelationId;
    @XmlElement(name = "ErrorData")
    protected ErrorDataType errorData;

    /**
     * Gets the value of the applicationContext property.
     * 
     * @return possible object is
     *         {@link ApplicationContextType }
     */
    public ApplicationContextType getApplicationContext() {
        return applicationContext;
    }

    /**
     * Sets the value of the applicationContext property.
     * 
     * @param value
     *            allowed object is
     *            {@link ApplicationContextType }
     */
    public void setApplicationContext(ApplicationContextType value) {
        this.applicationContext = value;
    }

    /**
     * Gets the value of the transactionId property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Sets the value of the transactionId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    /**
     * Gets the value of the stage property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getStage() {
        return stage;
    }

    /**
     * Sets the value of the stage property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setStage(String value) {
        this.stage = value;
    }

    /**
     * Gets the value of the processId property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Sets the value of the processId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setProcessId(String value) {
        this.processId = value;
    }

    /**
     * Gets the value of the referenceId property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Sets the value of the referenceId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setReferenceId(String value) {
        this.referenceId = value;
    }

    /**
     * Gets the value of the requestReferenceId property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getRequestReferenceId() {
        return requestReferenceId;
    }

    /**
     * Sets the value of the requestReferenceId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setRequestReferenceId(String value) {
        this.requestReferenceId = value;
    }

    /**
     * Gets the value of the eventDateTime property.
     * 
     * @return possible object is
     *         {@link Calendar }
     */
    public Calendar getEventDateTime() {
        return eventDateTime;
    }

    /**
     * Sets the value of the eventDateTime property.
     * 
     * @param value
     *            allowed object is
     *            {@link Calendar }
     */
    public void setEventDateTime(Calendar value) {
        this.eventDateTime = value;
    }

    /**
     * Gets the value of the eventSequence property.
     * 
     * @return possible object is
     *         {@link Integer }
     */
    public Integer getEventSequence() {
        return eventSequence;
    }

    /**
     * Sets the value of the eventSequence property.
     * 
     * @param value
     *            allowed object is
     *            {@link Integer }
     */
    public void setEventSequence(Integer value) {
        this.eventSequence = value;
    }

    /**
     * Gets the value of the eventAction property.
     * 
     * @return possible object is {@link EventActionType }
     * 
     */
    public EventActionType getEventAction() {
        return eventAction;
    }

    /**
     * Sets the value of the eventAction property.
     * 
     * @param value
     *            allowed object is {@link EventActionType }
     * 
     */
    public void setEventAction(EventActionType value) {
        this.eventAction = value;
    }

    /**
     * Gets the value of the eventStatus property.
     * 
     * @return possible object is {@link EventStatusEnumType }
     * 
     */
    public EventStatusEnumType getEventStatus() {
        return eventStatus;
    }

    /**
     * Sets the value of the eventStatus property.
     * 
     * @param value
     *            allowed object is {@link EventStatusEnumType }
     * 
     */
    public void setEventStatus(EventStatusEnumType value) {
        this.eventStatus = value;
    }

    /**
     * Gets the value of the eventData property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEventData() {
        return eventData;
    }

    /**
     * Sets the value of the eventData property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEventData(String value) {
        this.eventData = value;
    }

    /**
     * Gets the value of the customText property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCustomText() {
        return customText;
    }

    /**
     * Sets the value of the customText property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCustomText(String value) {
        this.customText = value;
    }

    /**
     * Gets the value of the isProcessing property.
     * 
     */
    public boolean isIsProcessing() {
        return isProcessing;
    }

    /**
     * Sets the value of the isProcessing property.
     * 
     */
    public void setIsProcessing(boolean value) {
        this.isProcessing = value;
    }

    /**
     * Gets the value of the isFinal property.
     * 
     */
    public boolean isIsFinal() {
        return isFinal;
    }

    /**
     * Sets the value of the isFinal property.
     * 
     */
    public void setIsFinal(boolean value) {
        this.isFinal = value;
    }

    /**
     * Gets the value of the exchangeProfileId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getExchangeProfileId() {
        return exchangeProfileId;
    }

    /**
     * Sets the value of the exchangeProfileId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setExchangeProfileId(String value) {
        this.exchangeProfileId = value;
    }

    /**
     * Gets the value of the exchangeReference property.
     * 
     * @return possible object is {@link ExchangeReferenceType }
     * 
     */
    public ExchangeReferenceType getExchangeReference() {
        return exchangeReference;
    }

    /**
     * Sets the value of the exchangeReference property.
     * 
     * @param value
     *            allowed object is {@link ExchangeReferenceType }
     * 
     */
    public void setExchangeReference(ExchangeReferenceType value) {
        this.exchangeReference = value;
    }

    /**
     * Gets the value of the externalReferences property.
     * 
     * @return possible object is {@link ExternalReferencesType }
     * 
     */
    public ExternalReferencesType getExternalReferences() {
        return externalReferences;
    }

    /**
     * Sets the value of the externalReferences property.
     * 
     * @param value
     *            allowed object is {@link ExternalReferencesType }
     * 
     */
    public void setExternalReferences(ExternalReferencesType value) {
        this.externalReferences = value;
    }

    /**
     * Gets the value of the storageReferences property.
     * 
     * @return possible object is {@link StorageReferencesType }
     * 
     */
    public StorageReferencesType getStorageReferences() {
        return storageReferences;
    }

    /**
     * Sets the value of the storageReferences property.
     * 
     * @param value
     *            allowed object is {@link StorageReferencesType }
     * 
     */
    public void setStorageReferences(StorageReferencesType value) {
        this.storageReferences = value;
    }

    /**
     * Gets the value of the rawData property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRawData() {
        return rawData;
    }

    /**
     * Sets the value of the rawData property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRawData(String value) {
        this.rawData = value;
    }

    /**
     * Gets the value of the rawDataEncoding property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRawDataEncoding() {
        return rawDataEncoding;
    }

    /**
     * Sets the value of the rawDataEncoding property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRawDataEncoding(String value) {
        this.rawDataEncoding = value;
    }

    /**
     * Gets the value of the role property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRole() {
        return role;
    }

    /**
     * Sets the value of the role property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRole(String value) {
        this.role = value;
    }

    /**
     * Gets the value of the exchangeGroupId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getExchangeGroupId() {
        return exchangeGroupId;
    }

    /**
     * Sets the value of the exchangeGroupId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setExchangeGroupId(String value) {
        this.exchangeGroupId = value;
    }

    /**
     * Gets the value of the parentChildCorrelationId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getParentChildCorrelationId() {
        return parentChildCorrelationId;
    }

    /**
     * Sets the value of the parentChildCorrelationId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setParentChildCorrelationId(String value) {
        this.parentChildCorrelationId = value;
    }

    /**
     * Gets the value of the errorData property.
     * 
     * @return possible object is {@link ErrorDataType }
     * 
     */
    public ErrorDataType getErrorData() {
        return errorData;
    }

    /**
     * Sets the value of the errorData property.
     * 
     * @param value
     *            allowed object is {@link ErrorDataType }
     * 
     */
    public void setErrorData(ErrorDataType value) {
        this.errorData = value;
    }

}
