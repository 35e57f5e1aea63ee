/*
 * JAXB-mapped enum of the time units MIN and HOUR; fromValue matches case-sensitively and throws
 * on other text.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TimeUnit")
@XmlEnum
public enum TimeUnit {

    MIN,
    HOUR;

    public String value() {
        return name();
    }

    public static TimeUnit fromValue(String v) {
        return valueOf(v);
    }

}
