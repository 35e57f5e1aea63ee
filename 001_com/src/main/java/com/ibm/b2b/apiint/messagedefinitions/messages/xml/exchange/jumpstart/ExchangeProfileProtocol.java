/*
 * Maps the two protocol constants to their XML strings, which drop the underscore of the Java
 * names.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ExchangeProfileProtocol")
@XmlEnum
public enum ExchangeProfileProtocol {

	@XmlEnumValue("AS2")
	AS_2("AS2"), @XmlEnumValue("AS4") AS_4("AS4");
	private final String value;

	ExchangeProfileProtocol(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans the constants by XML string, so fromValue("AS2") gives AS_2, while "AS_2" or null ends
	 * the loop and throws IllegalArgumentException.
	 */
	public static ExchangeProfileProtocol fromValue(String v) {
		for (ExchangeProfileProtocol c : values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
