package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.push;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4OutboundOneWayPushConnType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundOneWayPushConnType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/push}AS4OutboundOneWayPushSecurityType">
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
@XmlType(name = "AS4OutboundOneWayPushConnType", propOrder = {"receiptMsgReceiver", "errorMsgReceiver"})
public class AS4OutboundOneWayPushConnType
    extends AS4OutboundOneWayPushSecurityType
{

    // Optional in the schema; null means no receipt receiver element is present.
    @XmlElement(name = "ReceiptMsgReceiver")
    protected DefinitionType receiptMsgReceiver;
    // Optional like the receipt receiver. The propOrder fixes this element after
    // ReceiptMsgReceiver.
    @XmlElement(name = "ErrorMsgReceiver")
    protected DefinitionType errorMsgReceiver;

    /**
     * Gets the value of the receiptMsgReceiver property.
     * 
     * @return
     *     possible object is
     *     {@link DefinitionType }
     *     
     */
    public DefinitionType getReceiptMsgReceiver() {
        return receiptMsgReceiver;
    }

    /**
     * Sets the value of the receiptMsgReceiver property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinitionType }
     *     
     */
    public void setReceiptMsgReceiver(DefinitionType value) {
        // Setting null removes ReceiptMsgReceiver from the marshalled output.
        this.receiptMsgReceiver = value;
    }

    /**
     * Gets the value of the errorMsgReceiver property.
     * 
     * @return
     *     possible object is
     *     {@link DefinitionType }
     *     
     */
    public DefinitionType getErrorMsgReceiver() {
        return errorMsgReceiver;
    }

    /**
     * Sets the value of the errorMsgReceiver property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinitionType }
     *     
     */
    public void setErrorMsgReceiver(DefinitionType value) {
        // Setting null removes ErrorMsgReceiver from the marshalled output.
        this.errorMsgReceiver = value;
    }

}
