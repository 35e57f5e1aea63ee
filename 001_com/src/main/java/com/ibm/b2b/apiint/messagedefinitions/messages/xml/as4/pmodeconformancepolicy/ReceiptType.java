package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for ReceiptType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceiptType", propOrder = {
    "value"
})
public class ReceiptType {

    // The receipt flag is the element text. As a primitive it reads false when the body is empty.
    @XmlValue
    protected boolean value;
    // Optional attribute. Null means no sending mode was given, and no default is applied here.
    @XmlAttribute(name = "sendingMode")
    protected SendingModeType sendingMode;

    /**
     * Gets the value of the value property.
     * 
     */
    public boolean isValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Gets the value of the sendingMode property.
     * 
     * @return
     *     possible object is
     *     {@link SendingModeType }
     *     
     */
    public SendingModeType getSendingMode() {
        return sendingMode;
    }

    /**
     * Sets the value of the sendingMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link SendingModeType }
     *     
     */
    public void setSendingMode(SendingModeType value) {
        // Null drops the attribute from marshalled output.
        this.sendingMode = value;
    }

}
