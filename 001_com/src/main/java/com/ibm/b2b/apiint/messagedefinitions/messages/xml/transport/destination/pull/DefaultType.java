package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.pull;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DefaultType")
@XmlEnum
public enum DefaultType {

	@XmlEnumValue("true")
	TRUE("true"),
	@XmlEnumValue("false")
	FALSE("false");

	private final String value;

	DefaultType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static DefaultType fromValue(String v) {
		for (DefaultType c : DefaultType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
