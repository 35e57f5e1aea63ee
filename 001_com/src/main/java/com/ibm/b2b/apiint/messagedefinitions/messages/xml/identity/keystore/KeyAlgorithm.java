package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for KeyAlgorithm.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="KeyAlgorithm">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="AES"/>
 *     &lt;enumeration value="DESede"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "KeyAlgorithm")
@XmlEnum
public enum KeyAlgorithm {

    AES("AES"),
    /**
     * The constant name differs from its XML text, so XmlEnumValue maps it to "DESede". AES needs
     * no annotation because its name matches.
     */
    @XmlEnumValue("DESede")
    DE_SEDE("DESede");
    private final String value;

    KeyAlgorithm(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. For example "aes" or "desede" throws.
     */
    public static KeyAlgorithm fromValue(String v) {
        for (KeyAlgorithm c: KeyAlgorithm.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Thrown for any unknown text. A null argument also ends here, since no constant value
        // equals null.
        throw new IllegalArgumentException(v);
    }

}
