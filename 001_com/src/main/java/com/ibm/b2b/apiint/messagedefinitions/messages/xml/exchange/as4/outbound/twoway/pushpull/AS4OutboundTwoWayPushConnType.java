package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundSecuritySettingType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4OutboundTwoWayPushConnType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundTwoWayPushConnType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}AS4OutboundSecuritySettingType">
 *       &lt;sequence>
 *         &lt;element name="ReceiptMsgReceiver" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/>
 *         &lt;element name="ErrorMsgReceiver" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundTwoWayPushConnType", propOrder = { "receiptMsgReceiver", "errorMsgReceiver" })
public class AS4OutboundTwoWayPushConnType extends AS4OutboundSecuritySettingType {

	// Both receivers are optional, and null means absent. They are written after the elements of
	// the security settings base type, in propOrder.
	@XmlElement(name = "ReceiptMsgReceiver")
	protected DefinitionType receiptMsgReceiver;
	@XmlElement(name = "ErrorMsgReceiver")
	protected DefinitionType errorMsgReceiver;

	/**
	 * Gets the value of the receiptMsgReceiver property.
	 * 
	 * @return possible object is {@link DefinitionType }
	 * 
	 */
	public DefinitionType getReceiptMsgReceiver() {
		return receiptMsgReceiver;
	}

	/**
	 * Sets the value of the receiptMsgReceiver property.
	 * 
	 * @param value
	 *            allowed object is {@link DefinitionType }
	 * 
	 */
	public void setReceiptMsgReceiver(DefinitionType value) {
		this.receiptMsgReceiver = value;
	}

	/**
	 * Gets the value of the errorMsgReceiver property.
	 * 
	 * @return possible object is {@link DefinitionType }
	 * 
	 */
	public DefinitionType getErrorMsgReceiver() {
		return errorMsgReceiver;
	}

	/**
	 * Sets the value of the errorMsgReceiver property.
	 * 
	 * @param value
	 *            allowed object is {@link DefinitionType }
	 * 
	 */
	public void setErrorMsgReceiver(DefinitionType value) {
		this.errorMsgReceiver = value;
	}

}
