package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DateAggregationEnumType")
@XmlEnum
public enum DateAggregationEnumType {

	DAILY,
	WEEKLY,
	MONTHLY;

	public String value() {
		return name();
	}

	public static DateAggregationEnumType fromValue(String v) {
		return valueOf(v);
	}

}
