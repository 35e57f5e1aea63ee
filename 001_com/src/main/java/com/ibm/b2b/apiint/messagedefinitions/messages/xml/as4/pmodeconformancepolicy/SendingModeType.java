/*
 * Maps the SendingModeType schema type to SYNC and ASYNC, using each constant's own name as its
 * XML text.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SendingModeType.
 * 
 */
@XmlType(name = "SendingModeType")
@XmlEnum
public enum SendingModeType {

    SYNC,
    ASYNC;

    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException.
     */
    public static SendingModeType fromValue(String v) {
        return valueOf(v);
    }

}
