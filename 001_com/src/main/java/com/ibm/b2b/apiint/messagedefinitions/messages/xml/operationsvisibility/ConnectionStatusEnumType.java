/*
 * Connection outcome, SUCCESS or ERROR, written in XML as the constant name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ConnectionStatusEnumType")
@XmlEnum
public enum ConnectionStatusEnumType {
    SUCCESS,
    ERROR;

    public String value() {
        return name();
    }

    /**
     * Exact, case-sensitive match through valueOf. Unknown text throws IllegalArgumentException,
     * and null throws NullPointerException.
     */
    public static ConnectionStatusEnumType fromValue(String value) {
        return valueOf(value);
    }

}
