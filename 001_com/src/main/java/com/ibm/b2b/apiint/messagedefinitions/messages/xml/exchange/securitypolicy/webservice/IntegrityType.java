package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IntegrityType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="IntegrityType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableSignature" minOccurs="0"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}requiresSignatureConfirmation"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableTimestampHeader" minOccurs="0"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}messageExpiration"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegrityType", propOrder = {
		"enableSignature",
		"requiresSignatureConfirmation",
		"enableTimestampHeader",
		"messageExpiration"
})
public class IntegrityType {

	// Optional element; null means signing settings are absent.
	protected EnableSignature enableSignature;
	// Required in the schema and primitive, so a missing element still reads as false instead of
	// failing.
	protected boolean requiresSignatureConfirmation;
	// Optional, hence Boolean: null means the element was absent, which is distinct from false.
	protected Boolean enableTimestampHeader;
	// Required by the schema, but it can still be null after unmarshalling without validation, so
	// check before calling its getters.
	@XmlElement(required = true)
	protected MessageExpiration messageExpiration;

	/**
	 * Gets the value of the enableSignature property.
	 *
	 * @return possible object is
	 * {@link EnableSignature }
	 */
	public EnableSignature getEnableSignature() {
		return enableSignature;
	}

	/**
	 * Sets the value of the enableSignature property.
	 *
	 * @param value allowed object is
	 *              {@link EnableSignature }
	 */
	public void setEnableSignature(EnableSignature value) {
		this.enableSignature = value;
	}

	/**
	 * Gets the value of the requiresSignatureConfirmation property.
	 */
	public boolean isRequiresSignatureConfirmation() {
		return requiresSignatureConfirmation;
	}

	/**
	 * Sets the value of the requiresSignatureConfirmation property.
	 */
	public void setRequiresSignatureConfirmation(boolean value) {
		this.requiresSignatureConfirmation = value;
	}

	/**
	 * Gets the value of the enableTimestampHeader property.
	 *
	 * @return possible object is
	 * {@link Boolean }
	 */
	public Boolean isEnableTimestampHeader() {
		// May return null; unboxing it into a primitive boolean throws NullPointerException.
		return enableTimestampHeader;
	}

	/**
	 * Sets the value of the enableTimestampHeader property.
	 *
	 * @param value allowed object is
	 *              {@link Boolean }
	 */
	public void setEnableTimestampHeader(Boolean value) {
		this.enableTimestampHeader = value;
	}

	/**
	 * Gets the value of the messageExpiration property.
	 *
	 * @return possible object is
	 * {@link MessageExpiration }
	 */
	public MessageExpiration getMessageExpiration() {
		return messageExpiration;
	}

	/**
	 * Sets the value of the messageExpiration property.
	 *
	 * @param value allowed object is
	 *              {@link MessageExpiration }
	 */
	public void setMessageExpiration(MessageExpiration value) {
		this.messageExpiration = value;
	}


	/**
	 * <p>Java class for anonymous complex type.
	 * <p/>
	 * <p>The following schema fragment specifies the expected content contained within this class.
	 * <p/>
	 * <pre>
	 * &lt;complexType&gt;
	 *   &lt;complexContent&gt;
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
	 *       &lt;sequence&gt;
	 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}signMessageType"/&gt;
	 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}signAttachments"/&gt;
	 *       &lt;/sequence&gt;
	 *     &lt;/restriction&gt;
	 *   &lt;/complexContent&gt;
	 * &lt;/complexType&gt;
	 * </pre>
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"signMessageType",
			"signAttachments"
	})
	public static class EnableSignature {

		// Required, yet still null if unset on a new object or absent without validation.
		@XmlElement(required = true)
		protected String signMessageType;
		// A primitive, so absence reads as false.
		protected boolean signAttachments;

		/**
		 * Gets the value of the signMessageType property.
		 *
		 * @return possible object is
		 * {@link String }
		 */
		public String getSignMessageType() {
			return signMessageType;
		}

		/**
		 * Sets the value of the signMessageType property.
		 *
		 * @param value allowed object is
		 *              {@link String }
		 */
		public void setSignMessageType(String value) {
			this.signMessageType = value;
		}

		/**
		 * Gets the value of the signAttachments property.
		 */
		public boolean isSignAttachments() {
			return signAttachments;
		}

		/**
		 * Sets the value of the signAttachments property.
		 */
		public void setSignAttachments(boolean value) {
			this.signAttachments = value;
		}

	}


	/**
	 * <p>Java class for anonymous complex type.
	 * <p/>
	 * <p>The following schema fragment specifies the expected content contained within this class.
	 * <p/>
	 * <pre>
	 * &lt;complexType&gt;
	 *   &lt;complexContent&gt;
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
	 *       &lt;sequence&gt;
	 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}msgExpValue"/&gt;
	 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}unit"/&gt;
	 *       &lt;/sequence&gt;
	 *     &lt;/restriction&gt;
	 *   &lt;/complexContent&gt;
	 * &lt;/complexType&gt;
	 * </pre>
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"msgExpValue",
			"unit"
	})
	public static class MessageExpiration {

		// A primitive int, so a missing element reads as 0, indistinguishable from an explicit
		// zero. The number means nothing without unit, e.g. 5 with a unit string.
		protected int msgExpValue;
		// Required, and the schema places no restriction on which unit strings are allowed; any
		// text is carried through unchanged.
		@XmlElement(required = true)
		protected String unit;

		/**
		 * Gets the value of the msgExpValue property.
		 */
		public int getMsgExpValue() {
			return msgExpValue;
		}

		/**
		 * Sets the value of the msgExpValue property.
		 */
		public void setMsgExpValue(int value) {
			this.msgExpValue = value;
		}

		/**
		 * Gets the value of the unit property.
		 *
		 * @return possible object is
		 * {@link String }
		 */
		public String getUnit() {
			return unit;
		}

		/**
		 * Sets the value of the unit property.
		 *
		 * @param value allowed object is
		 *              {@link String }
		 */
		public void setUnit(String value) {
			this.unit = value;
		}

	}

}
