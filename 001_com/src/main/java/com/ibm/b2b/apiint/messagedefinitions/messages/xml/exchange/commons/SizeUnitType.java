package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SizeUnitType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="SizeUnitType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MB"/>
 *     &lt;enumeration value="KB"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "SizeUnitType")
@XmlEnum
public enum SizeUnitType {

    /**
     * Constant names double as the XML literals, so renaming a constant changes the accepted wire
     * values.
     */
    MB, KB;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for unknown or wrongly cased text, for example "mb",
     * and NullPointerException for null.
     */
    public static SizeUnitType fromValue(String v) {
        return valueOf(v);
    }

}
