package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 
 *         Time to Acknowledge MDN
 *       
 * 
 * <p>Java class for TimeToAckType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TimeToAckType"&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;int"&gt;
 *       &lt;attribute name="unit" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2}TimeUnitsType" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeToAckType", propOrder = 
{"value"})
public class TimeToAckType
{
    // XmlValue makes this int the text content of the element. A primitive means no-text and 0
    // cannot be told apart.
    @XmlValue
    protected int value;
    
    // Optional attribute. It is null when absent, and nothing here supplies a default unit.
    @XmlAttribute(name = "unit")
    protected TimeUnitsType unit;

    /**
     * Gets the value of the value property.
     */
    public int getValue() { return value; }

    /**
     * Sets the value of the value property.
     */
    public void setValue( int value ) { this.value = value; }

    /**
     * Gets the value of the unit property.
     */
    public TimeUnitsType getUnit() { return unit; }

    /**
     * Sets the value of the unit property.
     */
    public void setUnit( TimeUnitsType value ) { this.unit = value; }
}
