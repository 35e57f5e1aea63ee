package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for KeyStoreEntryType.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="KeyStoreEntryType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PrivateKeyWithCertChain"/>
 *     &lt;enumeration value="SecretKey"/>
 *     &lt;enumeration value="Certificate"/>
 *     &lt;enumeration value="CertificateChain"/>
 *     &lt;enumeration value="CACertificate"/>
 *     &lt;enumeration value="Any"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "KeyStoreEntryType")
@XmlEnum
public enum KeyStoreEntryType {

    /**
     * Each constant carries an XmlEnumValue because its Java name differs from the schema text.
     */
    @XmlEnumValue("PrivateKeyWithCertChain")
    PRIVATE_KEY_WITH_CERT_CHAIN("PrivateKeyWithCertChain"),
    @XmlEnumValue("SecretKey")
    SECRET_KEY("SecretKey"),
    @XmlEnumValue("Certificate")
    CERTIFICATE("Certificate"),
    @XmlEnumValue("CertificateChain")
    CERTIFICATE_CHAIN("CertificateChain"),
    @XmlEnumValue("CACertificate")
    CA_CERTIFICATE("CACertificate"),
    /**
     * ANY is a wildcard value.
     */
    @XmlEnumValue("Any")
    ANY("Any");
    private final String value;

    KeyStoreEntryType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. For example "secretkey" does not match SECRET_KEY.
     */
    public static KeyStoreEntryType fromValue(String v) {
        for (KeyStoreEntryType c: KeyStoreEntryType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Thrown for unknown or null input.
        throw new IllegalArgumentException(v);
    }

}
