package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Specifies whether the password is sent as plain text or not sent at all.
 *
 *
 * <p>Java class for PasswordTypeEnum.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PasswordTypeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PlainText"/>
 *     &lt;enumeration value="None"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "PasswordTypeEnum")
@XmlEnum
public enum PasswordTypeEnum {


    /**
     * The password is sent as plain text.
     *
     */
    @XmlEnumValue("PlainText")
    PLAIN_TEXT("PlainText"),

    /**
     * Do not send the password.
     *
     */
    @XmlEnumValue("None")
    NONE("None");
    /**
     * The exact spelling used in XML, which is case sensitive. For example "PlainText" is a valid
     * value, while "plaintext" does not match.
     */
    private final String value;

    PasswordTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Maps an XML string back to a constant by exact equality. An unknown value throws
     * IllegalArgumentException with that value as the message, and null also throws that
     * exception, since equals(null) is false for every constant.
     */
    public static PasswordTypeEnum fromValue(String v) {
        for (PasswordTypeEnum c: PasswordTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
