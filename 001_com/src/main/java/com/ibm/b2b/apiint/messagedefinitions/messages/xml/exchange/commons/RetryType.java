package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RetryType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="RetryType">
 *   &lt;sequence>
 *     &lt;element name="RetryInterval" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}RetryIntervalType"/>
 *     &lt;element name="RetryCount" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetryType", propOrder = { "retryInterval", "retryCount" })
public class RetryType {

    // Marked required, but unmarshalling does not enforce it. A document without RetryInterval
    // leaves this null, so check before dereferencing.
    @XmlElement(name = "RetryInterval", required = true)
    protected RetryIntervalType retryInterval;
    // Primitive int, so a missing RetryCount cannot be told apart from an explicit 0.
    @XmlElement(name = "RetryCount")
    protected int retryCount;

    /**
     * Gets the value of the retryInterval property.
     *
     * @return possible object is {@link RetryIntervalType }
     *
     */
    public RetryIntervalType getRetryInterval() {
        return retryInterval;
    }

    /**
     * Sets the value of the retryInterval property.
     *
     * @param value
     *            allowed object is {@link RetryIntervalType }
     *
     */
    public void setRetryInterval(RetryIntervalType value) {
        this.retryInterval = value;
    }

    /**
     * Gets the value of the retryCount property.
     *
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Sets the value of the retryCount property.
     *
     */
    public void setRetryCount(int value) {
        this.retryCount = value;
    }

}
