/*
 * Two connection directions whose XML text equals the constant name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ConnectionDirectionEnumType")
@XmlEnum
public enum ConnectionDirectionEnumType {

    INBOUND,
    OUTBOUND;

    public String value() {
        return name();
    }

    /**
     * valueOf needs an exact, case-sensitive name. Unknown text throws IllegalArgumentException,
     * and null throws NullPointerException.
     */
    public static ConnectionDirectionEnumType fromValue(String value) {
        return valueOf(value);
    }

}
