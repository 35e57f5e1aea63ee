package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for SubjectType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="SubjectType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ORG"/>
 *     &lt;enumeration value="USER"/>
 *     &lt;enumeration value="ALL"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SubjectType")
@XmlEnum
public enum SubjectType {

	/**
	 * The constant names are the XML values themselves, so renaming a constant changes what is
	 * accepted on the wire.
	 */
	ORG, USER, ALL;

	public String value() {
		return name();
	}

	public static SubjectType fromValue(String v) {
		// valueOf throws IllegalArgumentException for an unknown or wrongly cased string, and
		// NullPointerException for null.
		return valueOf(v);
	}

}
