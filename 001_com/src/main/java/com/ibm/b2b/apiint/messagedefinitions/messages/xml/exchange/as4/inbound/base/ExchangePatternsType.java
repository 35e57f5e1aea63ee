/*
 * Maps the four exchange-pattern strings of the schema enumeration to enum constants; JAXB reads
 * and writes the XmlEnumValue text, while value() and fromValue() convert the same strings in
 * code.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExchangePatternsType.
 * 
 */
@XmlType(name = "ExchangePatternsType")
@XmlEnum
public enum ExchangePatternsType {

    @XmlEnumValue("OneWayPush")
    ONE_WAY_PUSH("OneWayPush"),
    @XmlEnumValue("OneWayPull")
    ONE_WAY_PULL("OneWayPull"),
    @XmlEnumValue("TwoWayPushPull")
    TWO_WAY_PUSH_PULL("TwoWayPushPull"),
    @XmlEnumValue("TwoWaySync")
    TWO_WAY_SYNC("TwoWaySync");
    private final String value;

    ExchangePatternsType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants with case-sensitive equals: "TwoWaySync" returns TWO_WAY_SYNC, but
     * "twowaysync" or null finds no match and throws IllegalArgumentException.
     */
    public static ExchangePatternsType fromValue(String v) {
        for (ExchangePatternsType c: ExchangePatternsType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
