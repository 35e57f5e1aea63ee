package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for RetryIntervalType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="RetryIntervalType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>int">
 *       &lt;attribute name="unit" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}TimeUnitsType" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetryIntervalType", propOrder = { "value" })
public class RetryIntervalType {

    // The int is the element's text content, so the XML looks like <RetryInterval
    // unit="...">30</RetryInterval>. An absent body reads as 0.
    @XmlValue
    protected int value;
    // Optional attribute. Null means the document gave no unit, and nothing here picks one, so
    // callers must choose how to read a bare number.
    @XmlAttribute(name = "unit")
    protected TimeUnitsType unit;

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
     * @return possible object is {@link TimeUnitsType }
     *
     */
    public TimeUnitsType getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     *
     * @param value
     *            allowed object is {@link TimeUnitsType }
     *
     */
    public void setUnit(TimeUnitsType value) {
        this.unit = value;
    }

}
