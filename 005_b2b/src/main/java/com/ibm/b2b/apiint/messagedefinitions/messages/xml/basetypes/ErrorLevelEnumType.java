package com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ErrorLevelEnumType")
@XmlEnum
public enum ErrorLevelEnumType {

	DEBUG,
	INFO,
	WARNING,
	ERROR;

	public String value() {
		return name();
	}

	public static ErrorLevelEnumType fromValue(String v) {
		return valueOf(v);
	}

}
