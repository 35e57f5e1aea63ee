package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TimeUnitsType")
@XmlEnum
public enum TimeUnitsType {

	MIN,
	HOUR;

	public String value() {
		return name();
	}

	public static TimeUnitsType fromValue(String v) {
		return valueOf(v);
	}

}
