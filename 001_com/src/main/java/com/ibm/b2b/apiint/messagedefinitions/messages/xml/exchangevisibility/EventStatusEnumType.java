package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 *           The State or status of the event
 *         
 * 
 * <p>Java class for EventStatusEnumType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="EventStatusEnumType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SUCCESS"/>
 *     &lt;enumeration value="ERROR"/>
 *     &lt;enumeration value="WARNING"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "EventStatusEnumType")
@XmlEnum
public enum EventStatusEnumType {

    /**
     * Only these three values can be read or written; any other text in EventStatus does not map
     * to a constant.
     */
    SUCCESS, ERROR, WARNING;

    /**
     * Returns the constant name, which is also its XML form.
     */
    public String value() {
        return name();
    }

    /**
     * Throws on an unknown or null value instead of returning null.
     */
    public static EventStatusEnumType fromValue(String v) {
        return valueOf(v);
    }

}
