package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CredentialDataType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="CredentialDataType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NCName">
 *     &lt;enumeration value="CERT"/>
 *     &lt;enumeration value="UPWD"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "CredentialDataType")
@XmlEnum
public enum CredentialDataType {

    CERT,
    UPWD;

    /**
     * The XML value is the constant's name, for example "CERT" for CERT.
     */
    public String value() {
        return this.name();
    }

    /**
     * valueOf throws IllegalArgumentException for any other string, and NullPointerException for
     * null. Matching is case-sensitive, so "cert" is rejected.
     */
    public static CredentialDataType fromValue(final String v) {
        return valueOf(v);
    }

}
