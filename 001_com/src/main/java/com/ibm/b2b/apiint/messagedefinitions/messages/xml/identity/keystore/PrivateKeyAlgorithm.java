/*
 * Maps the two XML enumeration values RSA and DSA to constants whose names match the XML text
 * exactly.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PrivateKeyAlgorithm")
@XmlEnum
public enum PrivateKeyAlgorithm {

    RSA, DSA;

    public String value() {
        return name();
    }

    public static PrivateKeyAlgorithm fromValue(String v) {
        return valueOf(v);
    }

}
