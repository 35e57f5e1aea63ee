/*
 * Maps SSL/TLS protocol names to enum constants. Each constant holds its exact XML text, which
 * fromValue matches.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SSLProtocol")
@XmlEnum
public enum SSLProtocol {

    SSL_TLS("SSL_TLS"),
    SSL("SSL"),
    /**
     * XmlEnumValue sets the XML text where it differs from the constant name. Constants without
     * it, such as SSL, use their own name.
     */
    @XmlEnumValue("SSLv2")
    SS_LV_2("SSLv2"),
    @XmlEnumValue("SSLv3")
    SS_LV_3("SSLv3"),
    TLS("TLS"),
    @XmlEnumValue("TLSv1")
    TL_SV_1("TLSv1"),
    @XmlEnumValue("SSL_TLSv2")
    SSL_TL_SV_2("SSL_TLSv2"),
    @XmlEnumValue("TLSv1.1")
    TL_SV_1_1("TLSv1.1"),
    @XmlEnumValue("TLSv1.2")
    TL_SV_1_2("TLSv1.2");
    private final String value;

    SSLProtocol(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans all constants in order, matching case. For example, "TLSv1.2" returns TL_SV_1_2, while
     * "tlsv1.2" or null throws IllegalArgumentException.
     */
    public static SSLProtocol fromValue(String v) {
        for (SSLProtocol c: SSLProtocol.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
