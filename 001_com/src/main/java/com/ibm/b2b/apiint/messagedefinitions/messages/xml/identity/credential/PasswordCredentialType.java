package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PasswordCredentialType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PasswordCredentialType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="INTERNAL"/>
 *     &lt;enumeration value="EXTERNAL"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PasswordCredentialType")
@XmlEnum
public enum PasswordCredentialType {

    /**
     * Constant names double as the XML values, so renaming a constant changes the wire format.
     */
    INTERNAL,
    EXTERNAL;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any unknown string, including a lowercase value,
     * and NullPointerException for null.
     */
    public static PasswordCredentialType fromValue(String v) {
        return valueOf(v);
    }

}
