package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundSecuritySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Sending pull response connection settings.
 * 
 * <p>
 * Java class for PullResponseConnSettingsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PullResponseConnSettingsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base}AS4InboundSecuritySettings"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ReceiptMsgReceiver" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/&gt;
 *         &lt;element name="ErrorMsgReceiver" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PullResponseConnSettingsType", propOrder = {
    "receiptMsgReceiver",
    "errorMsgReceiver"
})
public class PullResponseConnSettingsType
    extends AS4InboundSecuritySettingsType {

    // Optional; null means no receipt receiver is configured.
    @XmlElement(name = "ReceiptMsgReceiver")
    protected DefinitionType receiptMsgReceiver;
    // Optional; null means no error receiver is configured.
    @XmlElement(name = "ErrorMsgReceiver")
    protected DefinitionType errorMsgReceiver;

    /**
     * Gets the value of the receiptMsgReceiver property.
     * 
     * @return possible object is {@link DefinitionType }
     * 
     */
    public DefinitionType getReceiptMsgReceiver() {
        // Null when the element is absent, so callers must handle that case.
        return receiptMsgReceiver;
    }

    /**
     * Sets the value of the receiptMsgReceiver property.
     * 
     * @param value allowed object is {@link DefinitionType }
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
        // Null when the element is absent, so callers must handle that case.
        return errorMsgReceiver;
    }

    /**
     * Sets the value of the errorMsgReceiver property.
     * 
     * @param value allowed object is {@link DefinitionType }
     * 
     */
    public void setErrorMsgReceiver(DefinitionType value) {
        this.errorMsgReceiver = value;
    }

}
