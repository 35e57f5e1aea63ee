/*
 * Lists the encryption algorithm choices as XML values and maps between those strings and the Java
 * constants in both directions.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.as2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "encryptAlgWithStrength")
@XmlEnum
public enum EncryptAlgWithStrength {

    AES_128("AES_128"),
    AES_192("AES_192"),
    AES_256("AES_256"),
    DES_56("DES_56"),
    DESEDE_112("DESEDE_112"),
    DESEDE_168("DESEDE_168"),
    @XmlEnumValue("RC2_8")
    RC_2_8("RC2_8"),
    @XmlEnumValue("RC2_16")
    RC_2_16("RC2_16"),
    @XmlEnumValue("RC2_24")
    RC_2_24("RC2_24"),
    @XmlEnumValue("RC2_32")
    RC_2_32("RC2_32"),
    @XmlEnumValue("RC2_40")
    RC_2_40("RC2_40"),
    @XmlEnumValue("RC2_48")
    RC_2_48("RC2_48"),
    @XmlEnumValue("RC2_56")
    RC_2_56("RC2_56"),
    @XmlEnumValue("RC2_64")
    RC_2_64("RC2_64"),
    @XmlEnumValue("RC2_72")
    RC_2_72("RC2_72"),
    @XmlEnumValue("RC2_80")
    RC_2_80("RC2_80"),
    @XmlEnumValue("RC2_88")
    RC_2_88("RC2_88"),
    @XmlEnumValue("RC2_96")
    RC_2_96("RC2_96"),
    @XmlEnumValue("RC2_104")
    RC_2_104("RC2_104"),
    @XmlEnumValue("RC2_112")
    RC_2_112("RC2_112"),
    @XmlEnumValue("RC2_120")
    RC_2_120("RC2_120"),
    @XmlEnumValue("RC2_128")
    RC_2_128("RC2_128");
    private final String value;


    EncryptAlgWithStrength(String v) {
        value = v;
    }


    public String value() {
        return value;
    }


    /**
     * Case-sensitive linear scan over all constants. For example, "RC2_40" returns RC_2_40, while
     * "RC_2_40", "aes_128" or null match nothing and throw IllegalArgumentException with that
     * input as the message.
     */
    public static EncryptAlgWithStrength fromValue(String v) {
        for (EncryptAlgWithStrength c: EncryptAlgWithStrength.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
