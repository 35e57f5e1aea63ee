package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Sign first or encrypt first?
 *
 *
 * <p>Java class for ProcessingOrderEnum.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ProcessingOrderEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="signFirst"/>
 *     &lt;enumeration value="encryptFirst"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "ProcessingOrderEnum")
@XmlEnum
public enum ProcessingOrderEnum {


    /**
     * Sign first.
     *
     */
    @XmlEnumValue("signFirst")
    SIGN_FIRST("signFirst"),

    /**
     * Encrypt first.
     *
     */
    @XmlEnumValue("encryptFirst")
    ENCRYPT_FIRST("encryptFirst");
    /**
     * Holds the XML spelling, which starts with a lower-case letter ("signFirst"), unlike the Java
     * constant names.
     */
    private final String value;

    ProcessingOrderEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Needs an exact, case-sensitive match, so "SignFirst" throws IllegalArgumentException. Null
     * fails the same way.
     */
    public static ProcessingOrderEnum fromValue(String v) {
        for (ProcessingOrderEnum c: ProcessingOrderEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
