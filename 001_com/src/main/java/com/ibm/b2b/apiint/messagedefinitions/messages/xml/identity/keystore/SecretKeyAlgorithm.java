/*
 * Maps XML enumeration text to constants and keeps each XML value in a field, because the name
 * DE_SEDE differs from its text DESede.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SecretKeyAlgorithm")
@XmlEnum
public enum SecretKeyAlgorithm {

    AES("AES"), @XmlEnumValue("DESede")
    // Triple DES
    DE_SEDE("DESede");

    private final String value;

    SecretKeyAlgorithm(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares case-sensitively: DESede returns DE_SEDE, while desede or null throws
     * IllegalArgumentException.
     */
    public static SecretKeyAlgorithm fromValue(String v) {
        for (SecretKeyAlgorithm c : SecretKeyAlgorithm.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
