package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SecurityLevelType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SecurityLevelType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="HIGH"/>
 *     &lt;enumeration value="MEDIUM"/>
 *     &lt;enumeration value="WEAK"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SecurityLevelType")
@XmlEnum
public enum SecurityLevelType {

    HIGH,
    MEDIUM,
    WEAK;

    /**
     * The wire form equals the constant name because no XmlEnumValue is used.
     */
    public String value() {
        return name();
    }

    /**
     * Enum.valueOf is case sensitive; an unknown name throws IllegalArgumentException and a null
     * throws NullPointerException.
     */
    public static SecurityLevelType fromValue(String v) {
        return valueOf(v);
    }

}
