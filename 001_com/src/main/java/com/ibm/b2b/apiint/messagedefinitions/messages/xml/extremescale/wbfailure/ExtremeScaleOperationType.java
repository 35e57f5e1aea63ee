/*
 * Lists the write-behind operation kinds carried in the failure event. JAXB writes each constant
 * as its exact name, so value() returns name().
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.wbfailure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExtremeScaleOperationType.
 * 
 */
@XmlType(name = "ExtremeScaleOperationType")
@XmlEnum
public enum ExtremeScaleOperationType {

    INSERT,
    UPDATE,
    DELETE,
    EVICT,
    FETCH,
    TOUCH,
    UPSERT,
    CLEAR,
    NOT_DEFINED,
    LOCK;

    public String value() {
        return name();
    }

    /**
     * Enum.valueOf matches the name exactly and is case-sensitive: unknown text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static ExtremeScaleOperationType fromValue( String v ) {
        return valueOf( v );
    }

}
