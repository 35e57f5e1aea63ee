/*
 * Maps the PasswordTypeEnum schema type to two constants whose XML text is exactly the constant
 * name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PasswordTypeEnum.
 * 
 */
@XmlType(name = "PasswordTypeEnum")
@XmlEnum
public enum PasswordTypeEnum {

	PLAINTEXT,
	PASSWORDDIGEST;

	public String value() {
		return name();
	}

	/**
	 * Unknown text throws IllegalArgumentException.
	 */
	public static PasswordTypeEnum fromValue(String v) {
		return valueOf(v);
	}

}
