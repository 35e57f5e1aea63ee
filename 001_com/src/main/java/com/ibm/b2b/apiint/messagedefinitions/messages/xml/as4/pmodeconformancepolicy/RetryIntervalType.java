package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for RetryIntervalType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetryIntervalType", propOrder = {
    "value"
})
public class RetryIntervalType {

    // Element text bound to int. It has meaning only together with unit; for example, 5 with a
    // minutes unit differs from 5 with a seconds unit.
    @XmlValue
    protected int value;
    // Optional attribute. Null leaves the interval unit undetermined, so consumers must choose
    // their own fallback.
    @XmlAttribute(name = "unit")
    protected TimeUnitsType unit;

    /**
     * Gets the value of the value property.
     * 
     */
    public int getValue() {
        // Returns 0 if the element text was never supplied. No non-negative check is made.
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Gets the value of the unit property.
     * 
     * @return
     *     possible object is
     *     {@link TimeUnitsType }
     *     
     */
    public TimeUnitsType getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     * 
     * @param value
     *     allowed object is
     *     {@link TimeUnitsType }
     *     
     */
    public void setUnit(TimeUnitsType value) {
        this.unit = value;
    }

}
