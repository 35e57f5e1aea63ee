package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypush;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.ConnectionSettingsAbsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for connectionSettingsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionSettingsType", propOrder = {
    "receiptMsgDestination",
    "errorMsgDestination"
})
public class ConnectionSettingsType
    extends ConnectionSettingsAbsType
{

    // Optional element, so null is a normal value meaning no receipt destination was given. It is
    // written before ErrorMsgDestination, as propOrder requires.
    @XmlElement(name = "ReceiptMsgDestination")
    protected DefinitionType receiptMsgDestination;
    // Optional element as well. Its position after ReceiptMsgDestination comes from propOrder, so
    // reordering the fields alone does not change the XML.
    @XmlElement(name = "ErrorMsgDestination")
    protected DefinitionType errorMsgDestination;

    /**
     * Gets the value of the receiptMsgDestination property.
     * 
     * @return
     *     possible object is
     *     {@link DefinitionType }
     *     
     */
    public DefinitionType getReceiptMsgDestination() {
        // Null when ReceiptMsgDestination was absent from the input.
        return receiptMsgDestination;
    }

    /**
     * Sets the value of the receiptMsgDestination property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinitionType }
     *     
     */
    public void setReceiptMsgDestination(DefinitionType value) {
        this.receiptMsgDestination = value;
    }

    /**
     * Gets the value of the errorMsgDestination property.
     * 
     * @return
     *     possible object is
     *     {@link DefinitionType }
     *     
     */
    public DefinitionType getErrorMsgDestination() {
        // Null when ErrorMsgDestination was absent from the input.
        return errorMsgDestination;
    }

    /**
     * Sets the value of the errorMsgDestination property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinitionType }
     *     
     */
    public void setErrorMsgDestination(DefinitionType value) {
        this.errorMsgDestination = value;
    }

}
