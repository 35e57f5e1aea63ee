package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DestinationRetryPolicyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DestinationRetryPolicyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DestinationThreads" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}TransportRetries"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DestinationRetries"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DestinationRetryPolicyType", propOrder = { "destinationThreads", "transportRetries", "destinationRetries" })
public class DestinationRetryPolicyType extends DefinitionType {

	// DestinationThreads is optional in the schema but held as an int, so an absent element reads
	// as 0. Callers cannot tell whether the element was omitted or was zero.
	@XmlElement(name = "DestinationThreads")
	protected int destinationThreads;
	// Both retry elements are required and must be written in the propOrder sequence after
	// DestinationThreads. Marshalling with either left null produces a document that does not
	// match the schema.
	@XmlElement(name = "TransportRetries", required = true)
	protected RetryType transportRetries;
	@XmlElement(name = "DestinationRetries", required = true)
	protected DestRetryType destinationRetries;

	/**
	 * Gets the value of the destinationThreads property.
	 * 
	 */
	public int getDestinationThreads() {
		return destinationThreads;
	}

	/**
	 * Sets the value of the destinationThreads property.
	 * 
	 */
	public void setDestinationThreads(int value) {
		this.destinationThreads = value;
	}

	/**
	 * Gets the value of the transportRetries property.
	 * 
	 * @return possible object is {@link RetryType }
	 * 
	 */
	public RetryType getTransportRetries() {
		return transportRetries;
	}

	/**
	 * Sets the value of the transportRetries property.
	 * 
	 * @param value
	 *            allowed object is {@link RetryType }
	 * 
	 */
	public void setTransportRetries(RetryType value) {
		this.transportRetries = value;
	}

	/**
	 * Gets the value of the destinationRetries property.
	 * 
	 * @return possible object is {@link DestRetryType }
	 * 
	 */
	public DestRetryType getDestinationRetries() {
		return destinationRetries;
	}

	/**
	 * Sets the value of the destinationRetries property.
	 * 
	 * @param value
	 *            allowed object is {@link DestRetryType }
	 * 
	 */
	public void setDestinationRetries(DestRetryType value) {
		this.destinationRetries = value;
	}

}
