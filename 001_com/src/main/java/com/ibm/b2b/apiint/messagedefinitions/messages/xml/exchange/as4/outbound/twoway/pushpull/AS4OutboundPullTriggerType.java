package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundTriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4OutboundPullTriggerType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundPullTriggerType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}AS4OutboundTriggerType">
 *       &lt;sequence>
 *         &lt;element name="ReceiverRetryPolicy" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Attempts" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                   &lt;element name="IntervalValue" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                   &lt;element name="IntervalUnits" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundPullTriggerType", propOrder = { "receiverRetryPolicy" })
public class AS4OutboundPullTriggerType extends AS4OutboundTriggerType {

	// Optional element; null means no retry policy was supplied. The nested type's fields only
	// exist when this element is present.
	@XmlElement(name = "ReceiverRetryPolicy")
	protected AS4OutboundPullTriggerType.ReceiverRetryPolicy receiverRetryPolicy;

	/**
	 * Gets the value of the receiverRetryPolicy property.
	 * 
	 * @return possible object is
	 *         {@link AS4OutboundPullTriggerType.ReceiverRetryPolicy }
	 * 
	 */
	public AS4OutboundPullTriggerType.ReceiverRetryPolicy getReceiverRetryPolicy() {
		return receiverRetryPolicy;
	}

	/**
	 * Sets the value of the receiverRetryPolicy property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link AS4OutboundPullTriggerType.ReceiverRetryPolicy }
	 * 
	 */
	public void setReceiverRetryPolicy(AS4OutboundPullTriggerType.ReceiverRetryPolicy value) {
		// Passing null removes the element from the marshalled output.
		this.receiverRetryPolicy = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="Attempts" type="{http://www.w3.org/2001/XMLSchema}int"/>
	 *         &lt;element name="IntervalValue" type="{http://www.w3.org/2001/XMLSchema}int"/>
	 *         &lt;element name="IntervalUnits" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "attempts", "intervalValue", "intervalUnits" })
	public static class ReceiverRetryPolicy {

		// Primitive int, so a missing Attempts reads back as 0 and cannot be told apart from an
		// explicit 0.
		@XmlElement(name = "Attempts")
		protected int attempts;
		// Same as attempts: a missing value reads back as 0. It is meant to be read together with
		// intervalUnits. For example, IntervalValue 5 with IntervalUnits given describes one
		// interval; the units string is not checked here.
		@XmlElement(name = "IntervalValue")
		protected int intervalValue;
		// This is the only reference field in the policy, so it is the only one that can come back
		// null.
		@XmlElement(name = "IntervalUnits", required = true)
		protected String intervalUnits;

		/**
		 * Gets the value of the attempts property.
		 * 
		 */
		public int getAttempts() {
			return attempts;
		}

		/**
		 * Sets the value of the attempts property.
		 * 
		 */
		public void setAttempts(int value) {
			this.attempts = value;
		}

		/**
		 * Gets the value of the intervalValue property.
		 * 
		 */
		public int getIntervalValue() {
			return intervalValue;
		}

		/**
		 * Sets the value of the intervalValue property.
		 * 
		 */
		public void setIntervalValue(int value) {
			this.intervalValue = value;
		}

		/**
		 * Gets the value of the intervalUnits property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getIntervalUnits() {
			return intervalUnits;
		}

		/**
		 * Sets the value of the intervalUnits property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setIntervalUnits(String value) {
			this.intervalUnits = value;
		}

	}

}
