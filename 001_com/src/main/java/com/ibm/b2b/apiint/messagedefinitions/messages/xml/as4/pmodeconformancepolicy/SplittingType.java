package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly by JAXB, so renaming a field changes the XML element name unless an
 * explicit name is given. The propOrder list must name every bound field and fixes the order of
 * child elements on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SplittingType", propOrder = {
    "messageSplitThreshold",
    "fragmentSize",
    "joinTimeout",
    "sourceMessageCompression",
    "enableSourceMessageSecurity",
    "writeSourceMessageToStorage",
    "enableNonRepudiationReceipt"
})
public class SplittingType {

    // Required only marks the schema element as mandatory; JAXB does not reject a document that
    // omits it, so this field can still be null after unmarshalling.
    @XmlElement(required = true)
    protected ThresholdLimitType messageSplitThreshold;
    @XmlElement(required = true)
    protected ThresholdLimitType fragmentSize;
    @XmlElement(required = true)
    protected RetryIntervalType joinTimeout;
    // Optional element with no default, so null means the element was absent.
    protected CompressionType sourceMessageCompression;
    // The default value applies only when the element is present but empty; if the element is
    // absent the field stays null, so callers must treat null separately from false.
    @XmlElement(defaultValue = "false")
    protected Boolean enableSourceMessageSecurity;
    // Same rule as above: an absent element leaves null, not false.
    @XmlElement(defaultValue = "false")
    protected Boolean writeSourceMessageToStorage;
    // Optional element; null when absent. Despite the enable prefix this holds a structured type,
    // not a Boolean.
    protected NonRepudiationReceiptType enableNonRepudiationReceipt;

    /**
     * Gets the value of the messageSplitThreshold property.
     *
     * @return
     *     possible object is
     *     {@link ThresholdLimitType }
     */
    public ThresholdLimitType getMessageSplitThreshold() {
        return messageSplitThreshold;
    }

    /**
     * Sets the value of the messageSplitThreshold property.
     *
     * @param value
     *     allowed object is
     *     {@link ThresholdLimitType }
     */
    public void setMessageSplitThreshold(ThresholdLimitType value) {
        this.messageSplitThreshold = value;
    }

    /**
     * Gets the value of the fragmentSize property.
     *
     * @return
     *     possible object is
     *     {@link ThresholdLimitType }
     */
    public ThresholdLimitType getFragmentSize() {
        return fragmentSize;
    }

    /**
     * Sets the value of the fragmentSize property.
     *
     * @param value
     *     allowed object is
     *     {@link ThresholdLimitType }
     */
    public void setFragmentSize(ThresholdLimitType value) {
        this.fragmentSize = value;
    }

    /**
     * Gets the value of the joinTimeout property.
     *
     * @return
     *     possible object is
     *     {@link RetryIntervalType }
     */
    public RetryIntervalType getJoinTimeout() {
        return joinTimeout;
    }

    /**
     * Sets the value of the joinTimeout property.
     *
     * @param value
     *     allowed object is
     *     {@link RetryIntervalType }
     */
    public void setJoinTimeout(RetryIntervalType value) {
        this.joinTimeout = value;
    }

    /**
     * Gets the value of the sourceMessageCompression property.
     *
     * @return
     *     possible object is
     *     {@link CompressionType }
     */
    public CompressionType getSourceMessageCompression() {
        return sourceMessageCompression;
    }

    /**
     * Sets the value of the sourceMessageCompression property.
     *
     * @param value
     *     allowed object is
     *     {@link CompressionType }
     */
    public void setSourceMessageCompression(CompressionType value) {
        this.sourceMessageCompression = value;
    }

    /**
     * Gets the value of the enableSourceMessageSecurity property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     */
    public Boolean isEnableSourceMessageSecurity() {
        // May return null, so unboxing it straight into a boolean throws a NullPointerException.
        return enableSourceMessageSecurity;
    }

    /**
     * Sets the value of the enableSourceMessageSecurity property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     */
    public void setEnableSourceMessageSecurity(Boolean value) {
        this.enableSourceMessageSecurity = value;
    }

    /**
     * Gets the value of the writeSourceMessageToStorage property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     */
    public Boolean isWriteSourceMessageToStorage() {
        // May return null, so unboxing it straight into a boolean throws a NullPointerException.
        return writeSourceMessageToStorage;
    }

    /**
     * Sets the value of the writeSourceMessageToStorage property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     */
    public void setWriteSourceMessageToStorage(Boolean value) {
        this.writeSourceMessageToStorage = value;
    }

    /**
     * Gets the value of the enableNonRepudiationReceipt property.
     *
     * @return
     *     possible object is
     *     {@link NonRepudiationReceiptType }
     */
    public NonRepudiationReceiptType getEnableNonRepudiationReceipt() {
        return enableNonRepudiationReceipt;
    }

    /**
     * Sets the value of the enableNonRepudiationReceipt property.
     *
     * @param value
     *     allowed object is
     *     {@link NonRepudiationReceiptType }
     */
    public void setEnableNonRepudiationReceipt(NonRepudiationReceiptType value) {
        this.enableNonRepudiationReceipt = value;
    }

}
