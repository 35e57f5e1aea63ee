package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.pull;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TimeUnitType")
@XmlEnum
public enum TimeUnitType {

	@XmlEnumValue("minutes")
	MINUTES("minutes"),
	@XmlEnumValue("hours")
	HOURS("hours"),
	@XmlEnumValue("days")
	DAYS("days");

	private final String value;

	TimeUnitType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static TimeUnitType fromValue(String v) {
		for (TimeUnitType c : TimeUnitType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
