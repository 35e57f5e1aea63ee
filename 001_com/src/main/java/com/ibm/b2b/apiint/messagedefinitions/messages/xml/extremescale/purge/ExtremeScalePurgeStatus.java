/*
 * Lists the two outcomes of a grid purge, written to and read from XML as the constant's own name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Status of the purge process
 *
 *
 */
@XmlType(name = "ExtremeScalePurgeStatus")
@XmlEnum
public enum ExtremeScalePurgeStatus {

    SUCCESS, FAILURE;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any text other than exactly SUCCESS or FAILURE,
     * case included.
     */
    public static ExtremeScalePurgeStatus fromValue(String v) {
        return valueOf(v);
    }

}
