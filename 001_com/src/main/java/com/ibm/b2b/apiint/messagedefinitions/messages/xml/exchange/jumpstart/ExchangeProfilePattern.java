/*
 * Lists four exchange profile patterns whose XML values are the constant names themselves.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ExchangeProfilePattern")
@XmlEnum
public enum ExchangeProfilePattern {

	ONE_WAY_PULL,
	ONE_WAY_PUSH,
	TWO_WAY_PUSH_PULL,
	TWO_WAY_SYNC;

	public String value() {
		return name();
	}

	/**
	 * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
	 * null.
	 */
	public static ExchangeProfilePattern fromValue(String v) {
		return valueOf(v);
	}

}
