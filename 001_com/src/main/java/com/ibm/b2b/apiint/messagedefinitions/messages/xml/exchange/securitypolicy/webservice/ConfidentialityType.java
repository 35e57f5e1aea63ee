package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConfidentialityType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="ConfidentialityType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableEncryption" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfidentialityType", propOrder = {
		"enableEncryption"
})
public class ConfidentialityType {

	// Optional in the schema, so null means the enableEncryption element is absent and no
	// encryption settings were given. JAXB leaves it null when unmarshalling a document without
	// it, and omits the element when marshalling null.
	protected EnableEncryption enableEncryption;

	/**
	 * Gets the value of the enableEncryption property.
	 *
	 * @return possible object is
	 * {@link EnableEncryption }
	 */
	public EnableEncryption getEnableEncryption() {
		// May return null when the element was absent; callers must check before reading the
		// nested settings.
		return enableEncryption;
	}

	/**
	 * Sets the value of the enableEncryption property.
	 *
	 * @param value allowed object is
	 *              {@link EnableEncryption }
	 */
	public void setEnableEncryption(EnableEncryption value) {
		this.enableEncryption = value;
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
	 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}encryptMessageType"/&gt;
	 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}encryptAttachments"/&gt;
	 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}encryptSignatureHeader" minOccurs="0"/&gt;
	 *       &lt;/sequence&gt;
	 *     &lt;/restriction&gt;
	 *   &lt;/complexContent&gt;
	 * &lt;/complexType&gt;
	 * </pre>
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"encryptMessageType",
			"encryptAttachments",
			"encryptSignatureHeader"
	})
	public static class EnableEncryption {

		// Marked required, but JAXB does not enforce this on unmarshal unless schema validation is
		// switched on, so the field can still be null here.
		@XmlElement(required = true)
		protected String encryptMessageType;
		// A primitive, so a missing element reads as false; absence cannot be told apart from an
		// explicit false.
		protected boolean encryptAttachments;
		// A wrapper type because the element is optional: null means absent, which is distinct
		// from an explicit false.
		protected Boolean encryptSignatureHeader;

		/**
		 * Gets the value of the encryptMessageType property.
		 *
		 * @return possible object is
		 * {@link String }
		 */
		public String getEncryptMessageType() {
			return encryptMessageType;
		}

		/**
		 * Sets the value of the encryptMessageType property.
		 *
		 * @param value allowed object is
		 *              {@link String }
		 */
		public void setEncryptMessageType(String value) {
			this.encryptMessageType = value;
		}

		/**
		 * Gets the value of the encryptAttachments property.
		 */
		public boolean isEncryptAttachments() {
			return encryptAttachments;
		}

		/**
		 * Sets the value of the encryptAttachments property.
		 */
		public void setEncryptAttachments(boolean value) {
			this.encryptAttachments = value;
		}

		/**
		 * Gets the value of the encryptSignatureHeader property.
		 *
		 * @return possible object is
		 * {@link Boolean }
		 */
		public Boolean isEncryptSignatureHeader() {
			// Returns Boolean, not boolean, so unboxing a null result into a primitive throws
			// NullPointerException.
			return encryptSignatureHeader;
		}

		/**
		 * Sets the value of the encryptSignatureHeader property.
		 *
		 * @param value allowed object is
		 *              {@link Boolean }
		 */
		public void setEncryptSignatureHeader(Boolean value) {
			this.encryptSignatureHeader = value;
		}

	}

}
