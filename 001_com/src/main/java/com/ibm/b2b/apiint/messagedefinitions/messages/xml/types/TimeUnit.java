package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TimeUnit.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="TimeUnit">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="YEARS"/>
 *     &lt;enumeration value="DAYS"/>
 *     &lt;enumeration value="HOURS"/>
 *     &lt;enumeration value="MINUTES"/>
 *     &lt;enumeration value="SECONDS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "TimeUnit")
@XmlEnum
public enum TimeUnit {

	/**
	 * No XmlEnumValue is given, so the XML text equals the constant name and renaming a constant
	 * changes the wire value.
	 */
	YEARS,
	DAYS,
	HOURS,
	MINUTES,
	SECONDS;

	public String value() {
		return name();
	}

	/**
	 * valueOf is exact and case sensitive; an unknown string throws IllegalArgumentException and
	 * null throws NullPointerException.
	 */
	public static TimeUnit fromValue(String v) {
		return valueOf(v);
	}

}
