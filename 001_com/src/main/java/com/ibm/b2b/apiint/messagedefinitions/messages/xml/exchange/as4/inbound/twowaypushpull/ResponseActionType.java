package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundResponseActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ResponseActionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseActionType", propOrder = {
    "authentication",
    "receiptMsgReceiver",
    "errorMsgReceiver"
})
public class ResponseActionType
    extends AS4InboundResponseActionType
{

    // Required by the schema, but it may be null after unmarshalling. It is written first, per
    // propOrder.
    @XmlElement(name = "Authentication", required = true)
    protected CredentialsType authentication;
    // Optional; null means no receipt receiver.
    @XmlElement(name = "ReceiptMsgReceiver")
    protected DefinitionType receiptMsgReceiver;
    // Optional; null means no error receiver.
    @XmlElement(name = "ErrorMsgReceiver")
    protected DefinitionType errorMsgReceiver;

    /**
     * Gets the value of the authentication property.
     * 
     * @return
     *     possible object is
     *     {@link CredentialsType }
     *     
     */
    public CredentialsType getAuthentication() {
        // Returns the live object, so changes to its credential list are reflected here.
        return authentication;
    }

    /**
     * Sets the value of the authentication property.
     * 
     * @param value
     *     allowed object is
     *     {@link CredentialsType }
     *     
     */
    public void setAuthentication(CredentialsType value) {
        this.authentication = value;
    }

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
        this.errorMsgReceiver = value;
    }

}
