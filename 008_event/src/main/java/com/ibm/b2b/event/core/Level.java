package com.ibm.b2b.event.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Level.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * <simpleType name="Level">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="INFO"/>
 *     <enumeration value="WARN"/>
 *     <enumeration value="ERROR"/>
 *     <enumeration value="CRITICAL"/>
 *   </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "Level")
@XmlEnum
public enum Level {

	/**
	 * The XML values are the constant names, so renaming or reordering affects the serialized form
	 * and any stored comparisons.
	 */
	INFO, WARN, ERROR, CRITICAL;

	public String value() {
		// Same as name(); for example WARN maps to "WARN".
		return name();
	}

	public static Level fromValue(String v) {
		// Case-sensitive lookup: "warn" or any unknown text throws IllegalArgumentException, and
		// null throws NullPointerException.
		return valueOf(v);
	}

}
