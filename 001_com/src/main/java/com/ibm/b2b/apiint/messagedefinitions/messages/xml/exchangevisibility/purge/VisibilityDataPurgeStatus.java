/*
 * Enumerates the two purge outcomes, mapping each XML value to its constant by exact,
 * case-sensitive name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for VisibilityDataPurgeStatus.
 * 
 * 
 */
@XmlType(name = "VisibilityDataPurgeStatus")
@XmlEnum
public enum VisibilityDataPurgeStatus {

    SUCCESS, FAILURE;

    public String value() {
	return name();
    }

    /**
     * Throws IllegalArgumentException for unknown text and NullPointerException for null.
     */
    public static VisibilityDataPurgeStatus fromValue(String v) {
	return valueOf(v);
    }

}
