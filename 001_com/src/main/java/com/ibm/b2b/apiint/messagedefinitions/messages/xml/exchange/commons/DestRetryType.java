package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DestRetryType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DestRetryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}RetryInterval"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}RetryCount"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DestRetryType", propOrder = { "retryInterval", "retryCount" })
public class DestRetryType {

	// The retry interval is required by the schema. It is still null on a fresh instance until a
	// value is set or unmarshalled.
	@XmlElement(name = "RetryInterval", required = true)
	protected RetryIntervalType retryInterval;
	// Because this is a primitive int, a missing RetryCount element reads as 0 rather than null.
	// Zero therefore also stands for "not given".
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
	 * Number of time to retry sending the message to the destination.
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
