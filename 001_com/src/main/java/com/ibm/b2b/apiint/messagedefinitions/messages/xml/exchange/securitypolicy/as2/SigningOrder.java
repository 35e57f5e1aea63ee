/*
 * The two allowed signing orders, mapped to and from their XML strings.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.as2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SigningOrder")
@XmlEnum
public enum SigningOrder {

    @XmlEnumValue("CompressBeforeSigning")
    COMPRESS_BEFORE_SIGNING("CompressBeforeSigning"),
    @XmlEnumValue("SignBeforeCompressing")
    SIGN_BEFORE_COMPRESSING("SignBeforeCompressing");
    private final String value;


    SigningOrder(String v) {
        value = v;
    }


    public String value() {
        return value;
    }


    /**
     * Exact-match scan: "CompressBeforeSigning" returns COMPRESS_BEFORE_SIGNING, while the
     * constant name itself or null throws IllegalArgumentException.
     */
    public static SigningOrder fromValue(String v) {
        for (SigningOrder c: SigningOrder.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
