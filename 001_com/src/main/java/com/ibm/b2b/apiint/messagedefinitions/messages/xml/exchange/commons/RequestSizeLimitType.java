package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RequestSizeLimitType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RequestSizeLimitType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}MaximumLimit" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestSizeLimitType", propOrder = { "maximumLimit" })
public class RequestSizeLimitType {

	// MaximumLimit is optional, so a null value means no limit element at all. Code that reads the
	// limit must handle the null case.
	@XmlElement(name = "MaximumLimit")
	protected ThresholdLimitType maximumLimit;

	/**
	 * Gets the value of the maximumLimit property.
	 * 
	 * @return possible object is {@link ThresholdLimitType }
	 * 
	 */
	public ThresholdLimitType getMaximumLimit() {
		return maximumLimit;
	}

	/**
	 * Sets the value of the maximumLimit property.
	 * 
	 * @param value
	 *            allowed object is {@link ThresholdLimitType }
	 * 
	 */
	public void setMaximumLimit(ThresholdLimitType value) {
		this.maximumLimit = value;
	}

}
