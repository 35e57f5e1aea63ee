package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CertificateDataType.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * <pre>
 * &lt;simpleType name="CertificateDataType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CACERT"/>
 *     &lt;enumeration value="PRIVATE_PUBLIC"/>
 *     &lt;enumeration value="TRADING_PARTNER"/>
 *     &lt;enumeration value="ANY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "CertificateDataType")
@XmlEnum
public enum CertificateDataType {

    /**
     * The constant names are the XML values; renaming one changes the wire format and breaks
     * documents that use the old name.
     */
    CACERT,
    PRIVATE_PUBLIC,
    TRADING_PARTNER,
    ANY;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException on an unknown string and NullPointerException on
     * null; it is case-sensitive, so "cacert" fails.
     */
    public static CertificateDataType fromValue(String v) {
        return valueOf(v);
    }

}
