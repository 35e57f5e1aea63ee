/*
 * Lists the MIN and HOUR time units; value() returns a constant's name and fromValue() inverts it,
 * throwing on unknown text.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TimeUnitsType")
@XmlEnum
public enum TimeUnitsType {

    MIN,
    HOUR;

    public String value() {
        return name();
    }

    public static TimeUnitsType fromValue(String v) {
        return valueOf(v);
    }

}
