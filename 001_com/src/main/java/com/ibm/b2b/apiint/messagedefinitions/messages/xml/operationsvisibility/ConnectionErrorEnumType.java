/*
 * Two connection error kinds whose XML text equals the constant name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ConnectionErrorEnumType")
@XmlEnum
public enum ConnectionErrorEnumType {

    CONN_TIMEOUT,
    CONN_FAILURE;

    public String value() {
        return name();
    }

    /**
     * Only an exact name such as "CONN_TIMEOUT" matches. Other text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static ConnectionErrorEnumType fromValue(String value) {
        return valueOf(value);
    }

}
