/*
 * Names who moves a file and in which direction; constant names are the XML text, matched
 * case-sensitively by fromValue.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TransferModeEnum")
@XmlEnum
public enum TransferModeEnum {

	PARTNER_PUSHES,
	PARTNER_PULLS,
	I_PUSH,
	I_PULL;

	public String value() {
		return name();
	}

	public static TransferModeEnum fromValue(String v) {
		return valueOf(v);
	}

}
