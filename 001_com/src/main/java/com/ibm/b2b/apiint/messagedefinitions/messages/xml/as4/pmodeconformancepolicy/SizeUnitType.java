/*
 * Maps the SizeUnitType schema type to MB and KB, which are written to XML under their constant
 * names.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SizeUnitType.
 * 
 */
@XmlType(name = "SizeUnitType")
@XmlEnum
public enum SizeUnitType {

	MB,
	KB;

	public String value() {
		return name();
	}

	/**
	 * Unknown text throws IllegalArgumentException.
	 */
	public static SizeUnitType fromValue(String v) {
		return valueOf(v);
	}

}
