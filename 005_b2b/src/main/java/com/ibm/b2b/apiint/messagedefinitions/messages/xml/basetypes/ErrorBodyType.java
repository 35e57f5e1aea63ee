package com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 *
 * Error message element
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorBodyType", propOrder = {
    "errorText",
    "stackTrace",
    "errorMessageData"
})
public class ErrorBodyType {

    /**
     * JAXB annotation correspond to element <i>ErrorText</i>
     */
    @XmlElement(name="ErrorText", required = true)
    protected ErrorMessageTextType errorText;

    /**
     * JAXB annotation correspond to element <i>StackTrace</i>
     */
    @XmlElement(name="StackTrace")
    protected String stackTrace;

    /**
     * JAXB annotation correspond to element <i>ErrorMessageData</i>
     */
    @XmlElement(name="ErrorMessageData")
    protected ErrorMessageDataListType errorMessageData;

    /**
     * JAXB annotation correspond to attribute <i>node</i>
     */
    @XmlAttribute(name="node", required = true)
    protected String node;

    /**
     * JAXB annotation correspond to attribute <i>scopeMnemonic</i>
     */
    @XmlAttribute(name="scopeMnemonic", required = true)
    protected String scopeMnemonic;

    /**
     * JAXB annotation correspond to attribute <i>subsystemMnemonic</i>
     */
    @XmlAttribute(name="subsystemMnemonic", required = true)
    protected String subsystemMnemonic;

    /**
     * JAXB annotation correspond to attribute <i>nameMnemonic</i>
     */
    @XmlAttribute(name="nameMnemonic", required = true)
    protected String nameMnemonic;

    /**
     * JAXB annotation correspond to attribute <i>reasonMnemonic</i>
     */
    @XmlAttribute(name="reasonMnemonic", required = true)
    protected String reasonMnemonic;

    /**
     * JAXB annotation correspond to attribute <i>errorCode</i>
     */
    @XmlAttribute(name="errorCode", required = true)
    protected String errorCode;

    /**
     * JAXB annotation correspond to attribute <i>reasonCode</i>
     */
    @XmlAttribute(name="reasonCode", required = true)
    protected String reasonCode;

    /**
     * JAXB annotation correspond to attribute <i>level</i>
     */
    @XmlAttribute(name="level", required = true)
    protected ErrorLevelEnumType level;

    /**
     * JAXB annotation correspond to attribute <i>dateTime</i>
     */
    @XmlAttribute(name="dateTime", required = true)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar dateTime;

    /**
     * Default Constructor 
     *
     */
    public ErrorBodyType() {
    }

    /**
     * Gets the value of the errorText property.
     * 
     * @return
     *     possible object is
     *     {@link ErrorMessageTextType }
     *     
     */
    public ErrorMessageTextType getErrorText() {
        // Null until it is set. ErrorText is required, so a marshalled error body is expected to
        // carry it.
        return errorText;
    }

    /**
     * Sets the value of the errorText property.
     * 
     * @param value
     *     allowed object is
     *     {@link ErrorMessageTextType }
     *     
     */
    public void setErrorText(ErrorMessageTextType value) {
        this.errorText = value;
    }

    /**
     * Gets the value of the stackTrace property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStackTrace() {
        // Null when the StackTrace element is absent. The element is optional.
        return stackTrace;
    }

    /**
     * Sets the value of the stackTrace property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStackTrace(String value) {
        // Stores the text as it is, with no check on length or content.
        this.stackTrace = value;
    }

    /**
     * Gets the value of the errorMessageData property.
     * 
     * @return
     *     possible object is
     *     {@link ErrorMessageDataListType }
     *     
     */
    public ErrorMessageDataListType getErrorMessageData() {
        // Null when the ErrorMessageData element is absent, so callers must check before they read
        // the list.
        return errorMessageData;
    }

    /**
     * Sets the value of the errorMessageData property.
     * 
     * @param value
     *     allowed object is
     *     {@link ErrorMessageDataListType }
     *     
     */
    public void setErrorMessageData(ErrorMessageDataListType value) {
        this.errorMessageData = value;
    }

    /**
     * Gets the value of the node property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNode() {
        // The attributes from node to reasonCode are all declared required, yet the setters accept
        // null without complaint.
        return node;
    }

    /**
     * Sets the value of the node property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNode(String value) {
        this.node = value;
    }

    /**
     * Gets the value of the scopeMnemonic property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScopeMnemonic() {
        return scopeMnemonic;
    }

    /**
     * Sets the value of the scopeMnemonic property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScopeMnemonic(String value) {
        this.scopeMnemonic = value;
    }

    /**
     * Gets the value of the subsystemMnemonic property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubsystemMnemonic() {
        return subsystemMnemonic;
    }

    /**
     * Sets the value of the subsystemMnemonic property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubsystemMnemonic(String value) {
        this.subsystemMnemonic = value;
    }

    /**
     * Gets the value of the nameMnemonic property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNameMnemonic() {
        return nameMnemonic;
    }

    /**
     * Sets the value of the nameMnemonic property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNameMnemonic(String value) {
        this.nameMnemonic = value;
    }

    /**
     * Gets the value of the reasonMnemonic property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReasonMnemonic() {
        return reasonMnemonic;
    }

    /**
     * Sets the value of the reasonMnemonic property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReasonMnemonic(String value) {
        this.reasonMnemonic = value;
    }

    /**
     * Gets the value of the errorCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the value of the errorCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErrorCode(String value) {
        this.errorCode = value;
    }

    /**
     * Gets the value of the reasonCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReasonCode() {
        return reasonCode;
    }

    /**
     * Sets the value of the reasonCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReasonCode(String value) {
        this.reasonCode = value;
    }

    /**
     * Gets the value of the level property.
     * 
     * @return
     *     possible object is
     *     {@link ErrorLevelEnumType }
     *     
     */
    public ErrorLevelEnumType getLevel() {
        // Converted between the XML value and ErrorLevelEnumType by JAXB.
        return level;
    }

    /**
     * Sets the value of the level property.
     * 
     * @param value
     *     allowed object is
     *     {@link ErrorLevelEnumType }
     *     
     */
    public void setLevel(ErrorLevelEnumType value) {
        this.level = value;
    }

    /**
     * Gets the value of the dateTime property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getDateTime() {
        // Converted through Adapter1 rather than JAXB's default dateTime handling, so any
        // formatting rule comes from that adapter.
        return dateTime;
    }

    /**
     * Sets the value of the dateTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setDateTime(Calendar value) {
        // Stores the same Calendar instance, so a later change to it by the caller alters this
        // value.
        this.dateTime = value;
    }

}
