package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event.memory;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for WaterMarkType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="WaterMarkType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="LOW"/>
 *     &lt;enumeration value="HIGH"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "WaterMarkType")
@XmlEnum
public enum WaterMarkType {

    /**
     * The constant names are the XML values, so renaming a constant changes the wire format.
     */
    LOW,
    HIGH;

    public String value() {
        return name();
    }

    /**
     * Matching is exact and case-sensitive. An unknown string makes valueOf throw
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static WaterMarkType fromValue(String v) {
        return valueOf(v);
    }

}
