package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for ReportErrorType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportErrorType", propOrder = {
    "value"
})
public class ReportErrorType {

    // Element text bound to a primitive. An empty body is read as false.
    @XmlValue
    protected boolean value;
    // Optional attribute. Null when absent, and omitted on output.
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
        // Null removes the attribute.
        this.sendingMode = value;
    }

}
