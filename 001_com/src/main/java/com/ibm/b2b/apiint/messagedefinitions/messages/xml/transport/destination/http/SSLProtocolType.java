package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SSLProtocolType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SSLProtocolType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SSL_TLS"/>
 *     &lt;enumeration value="SSL"/>
 *     &lt;enumeration value="SSLv2"/>
 *     &lt;enumeration value="SSLv3"/>
 *     &lt;enumeration value="TLS"/>
 *     &lt;enumeration value="TLSv1"/>
 *     &lt;enumeration value="SSL_TLSv2"/>
 *     &lt;enumeration value="TLSv1.1"/>
 *     &lt;enumeration value="TLSv1.2"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SSLProtocolType")
@XmlEnum
public enum SSLProtocolType {

    /**
     * Constants without XmlEnumValue map to their own name, which equals the value given here.
     */
    SSL_TLS("SSL_TLS"),
    SSL("SSL"),
    /**
     * The XML literal SSLv2 cannot be a Java identifier as written, so the annotation carries the
     * wire form.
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
    /**
     * A dot is not allowed in a Java name, so TLSv1.1 is bound through the annotation.
     */
    @XmlEnumValue("TLSv1.1")
    TL_SV_1_1("TLSv1.1"),
    @XmlEnumValue("TLSv1.2")
    TL_SV_1_2("TLSv1.2");
    private final String value;

    SSLProtocolType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares exactly and is case sensitive, so "tlsv1.2" matches nothing. A null argument throws
     * NullPointerException inside the loop, since c.value is never null.
     */
    public static SSLProtocolType fromValue(String v) {
        for (SSLProtocolType c: SSLProtocolType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown value throws, and the exception message is that value.
        throw new IllegalArgumentException(v);
    }

}
