package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for ThresholdLimitType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ThresholdLimitType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>int">
 *       &lt;attribute name="unit" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}SizeUnitType" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThresholdLimitType", propOrder = { "value" })
public class ThresholdLimitType {

    // Same shape as RetryIntervalType: the int is the text body and the unit is an attribute, for
    // example <Limit unit="KB">512</Limit>.
    @XmlValue
    protected int value;
    // Null when no unit is given. The code does not convert between units, so 1 MB and 1024 KB
    // compare as different values.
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
     * @return possible object is {@link SizeUnitType }
     *
     */
    public SizeUnitType getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     *
     * @param value
     *            allowed object is {@link SizeUnitType }
     *
     */
    public void setUnit(SizeUnitType value) {
        this.unit = value;
    }

}
