package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TrustedCertificateType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TrustedCertificateType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CACERT"/>
 *     &lt;enumeration value="TRADING_PARTNER"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TrustedCertificateType")
@XmlEnum
public enum TrustedCertificateType {

    /**
     * Written and read exactly as CACERT and TRADING_PARTNER.
     */
    CACERT,
    TRADING_PARTNER;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for a value outside the enumeration, so an unexpected
     * certificate type fails the whole unmarshal.
     */
    public static TrustedCertificateType fromValue(String v) {
        return valueOf(v);
    }

}
