package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TriggerTypeEnum")
@XmlEnum
public enum TriggerTypeEnum {

	SIMPLE,
	CRON;

	public String value() {
		return name();
	}

	public static TriggerTypeEnum fromValue(String v) {
		return valueOf(v);
	}

}
