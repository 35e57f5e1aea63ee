package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RequireReceptionAwarenessRetryType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequireReceptionAwarenessRetryType", propOrder = {
    "numberOfRetries",
    "retryInterval"
})
public class RequireReceptionAwarenessRetryType {

    // Primitive with no @XmlElement default. A missing element leaves 0, which cannot be told
    // apart from an explicit zero retries. No range is enforced, so negative values pass through.
    protected int numberOfRetries;
    // Required for schema validation only. An unvalidated parse or a caller can still leave it
    // null.
    @XmlElement(required = true)
    protected RetryIntervalType retryInterval;

    /**
     * Gets the value of the numberOfRetries property.
     * 
     */
    public int getNumberOfRetries() {
        // Returns 0 when the value was never set.
        return numberOfRetries;
    }

    /**
     * Sets the value of the numberOfRetries property.
     * 
     */
    public void setNumberOfRetries(int value) {
        this.numberOfRetries = value;
    }

    /**
     * Gets the value of the retryInterval property.
     * 
     * @return
     *     possible object is
     *     {@link RetryIntervalType }
     *     
     */
    public RetryIntervalType getRetryInterval() {
        // May still be null despite the required flag; check before reading the value or unit.
        return retryInterval;
    }

    /**
     * Sets the value of the retryInterval property.
     * 
     * @param value
     *     allowed object is
     *     {@link RetryIntervalType }
     *     
     */
    public void setRetryInterval(RetryIntervalType value) {
        this.retryInterval = value;
    }

}
