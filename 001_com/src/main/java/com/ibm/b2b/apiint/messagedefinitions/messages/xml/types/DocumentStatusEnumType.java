package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DocumentStatusEnumType")
@XmlEnum
public enum DocumentStatusEnumType {

	SUCCESS,
	WARNING,
	ERROR;

	public String value() {
		return name();
	}

	public static DocumentStatusEnumType fromValue(String v) {
		return valueOf(v);
	}

}
