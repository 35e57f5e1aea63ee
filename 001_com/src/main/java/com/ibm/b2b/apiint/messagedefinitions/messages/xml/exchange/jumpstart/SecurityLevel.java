/*
 * Lists three security levels. Each level's XML text is its constant name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SecurityLevel")
@XmlEnum
public enum SecurityLevel {

    HIGH,
    MEDIUM,
    WEAK;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for text that is unknown or in the wrong case.
     */
    public static SecurityLevel fromValue(String v) {
        return valueOf(v);
    }

}
