package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Simple content with an attribute: the number is the element text and the unit is an attribute,
 * for example a value of 10 with a unit attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThresholdLimitType", propOrder = {
    "value"
})
public class ThresholdLimitType {

    // A primitive int, so an absent or empty value reads as 0, and text outside the int range does
    // not bind.
    @XmlValue
    protected int value;
    // Optional attribute; null when absent, and no unit is assumed here.
    @XmlAttribute(name = "unit")
    protected SizeUnitType unit;

    /**
     * Gets the value of the value property.
     *
     */
    public int getValue() {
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
     *     {@link SizeUnitType }
     */
    public SizeUnitType getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     *
     * @param value
     *     allowed object is
     *     {@link SizeUnitType }
     */
    public void setUnit(SizeUnitType value) {
        this.unit = value;
    }

}
