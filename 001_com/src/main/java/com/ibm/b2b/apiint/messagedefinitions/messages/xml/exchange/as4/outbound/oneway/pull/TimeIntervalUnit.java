package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.pull;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TimeIntervalUnit.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="TimeIntervalUnit">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MINS"/>
 *     &lt;enumeration value="HRS"/>
 *     &lt;enumeration value="DAYS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TimeIntervalUnit")
@XmlEnum
public enum TimeIntervalUnit {

    /**
     * The constant names are used as-is as the XML values. Renaming a constant changes the wire
     * format.
     */
    MINS, HRS, DAYS;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, so the match is exact and case-sensitive. An unknown string such as
     * "mins" throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static TimeIntervalUnit fromValue(String v) {
        return valueOf(v);
    }

}
