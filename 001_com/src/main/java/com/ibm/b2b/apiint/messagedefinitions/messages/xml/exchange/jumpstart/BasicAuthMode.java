package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BasicAuthMode.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="BasicAuthMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PASSWORDDIGEST"/>
 *     &lt;enumeration value="PLAINTEXT"/>
 *     &lt;enumeration value="NONE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "BasicAuthMode")
@XmlEnum
public enum BasicAuthMode {

    /**
     * The names are the exact XML literals. NONE is a real value, distinct from an absent element,
     * which gives null.
     */
    PASSWORDDIGEST, PLAINTEXT, NONE;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException on unknown text and NullPointerException on null.
     */
    public static BasicAuthMode fromValue(String v) {
        return valueOf(v);
    }

}
