/*
 * Maps the SignatureKeyIdentifierType schema type to seven constants, each holding the exact
 * string read from and written to XML; two constants are spelled differently in Java than in XML.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SignatureKeyIdentifierType.
 * 
 */
@XmlType(name = "SignatureKeyIdentifierType")
@XmlEnum
public enum SignatureKeyIdentifierType {

    BINARY_SECURITY_TOKEN_SINGLE_CERT("BINARY_SECURITY_TOKEN_SINGLE_CERT"),
    BINARY_SECURITY_TOKEN_CERT_CHAIN("BINARY_SECURITY_TOKEN_CERT_CHAIN"),
    @XmlEnumValue("X509_KEY_VALUE")
    X_509_KEY_VALUE("X509_KEY_VALUE"),
    @XmlEnumValue("X509_KEY_IDENTIFIER")
    X_509_KEY_IDENTIFIER("X509_KEY_IDENTIFIER"),
    ISSUERNAME_AND_SERIALNUMBER("ISSUERNAME_AND_SERIALNUMBER"),
    SKI_KEY_IDENTIFIER("SKI_KEY_IDENTIFIER"),
    THUMBPRINT_IDENTIFIER("THUMBPRINT_IDENTIFIER");
    private final String value;

    SignatureKeyIdentifierType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares the stored string of each constant, so fromValue("X509_KEY_VALUE") returns
     * X_509_KEY_VALUE; no match throws IllegalArgumentException.
     */
    public static SignatureKeyIdentifierType fromValue(String v) {
        for (SignatureKeyIdentifierType c: SignatureKeyIdentifierType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
