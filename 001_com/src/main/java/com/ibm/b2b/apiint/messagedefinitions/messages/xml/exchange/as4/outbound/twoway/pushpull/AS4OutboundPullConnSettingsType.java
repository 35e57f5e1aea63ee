package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.ResponseConnSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4OutboundPullConnSettingsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundPullConnSettingsType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}ResponseConnSettingsType">
 *       &lt;sequence>
 *         &lt;element name="AllowedCredential" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ReceiptMsgDestination" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/>
 *         &lt;element name="ErrorMsgDestination" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/>
 *         &lt;element name="OverrideBusinessIds" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundPullConnSettingsType", propOrder = { "allowedCredential", "receiptMsgDestination",
		"errorMsgDestination", "overrideBusinessIds" })
public class AS4OutboundPullConnSettingsType extends ResponseConnSettingsType {

	// All four fields are optional wrapper or reference types, so null means the element was
	// absent. On marshal a null field writes nothing. Their order on output follows propOrder, not
	// field order.
	@XmlElement(name = "AllowedCredential")
	protected String allowedCredential;
	@XmlElement(name = "ReceiptMsgDestination")
	protected DefinitionType receiptMsgDestination;
	@XmlElement(name = "ErrorMsgDestination")
	protected DefinitionType errorMsgDestination;
	// The Boolean wrapper keeps three states: absent (null), true and false. Changing it to a
	// primitive would turn absent into false.
	@XmlElement(name = "OverrideBusinessIds")
	protected Boolean overrideBusinessIds;

	/**
	 * Gets the value of the allowedCredential property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAllowedCredential() {
		return allowedCredential;
	}

	/**
	 * Sets the value of the allowedCredential property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAllowedCredential(String value) {
		this.allowedCredential = value;
	}

	/**
	 * Gets the value of the receiptMsgDestination property.
	 * 
	 * @return possible object is {@link DefinitionType }
	 * 
	 */
	public DefinitionType getReceiptMsgDestination() {
		return receiptMsgDestination;
	}

	/**
	 * Sets the value of the receiptMsgDestination property.
	 * 
	 * @param value
	 *            allowed object is {@link DefinitionType }
	 * 
	 */
	public void setReceiptMsgDestination(DefinitionType value) {
		this.receiptMsgDestination = value;
	}

	/**
	 * Gets the value of the errorMsgDestination property.
	 * 
	 * @return possible object is {@link DefinitionType }
	 * 
	 */
	public DefinitionType getErrorMsgDestination() {
		return errorMsgDestination;
	}

	/**
	 * Sets the value of the errorMsgDestination property.
	 * 
	 * @param value
	 *            allowed object is {@link DefinitionType }
	 * 
	 */
	public void setErrorMsgDestination(DefinitionType value) {
		this.errorMsgDestination = value;
	}

	/**
	 * Gets the value of the overrideBusinessIds property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isOverrideBusinessIds() {
		// Callers must handle null before unboxing; an if test on the result throws
		// NullPointerException when the element was absent.
		return overrideBusinessIds;
	}

	/**
	 * Sets the value of the overrideBusinessIds property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setOverrideBusinessIds(Boolean value) {
		this.overrideBusinessIds = value;
	}

}
