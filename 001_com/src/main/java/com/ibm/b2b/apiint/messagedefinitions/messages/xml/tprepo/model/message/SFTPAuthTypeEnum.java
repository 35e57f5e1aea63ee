/*
 * Selects SFTP login by ID and password or by private key; fromValue rejects any other text with
 * IllegalArgumentException.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SFTPAuthTypeEnum")
@XmlEnum
public enum SFTPAuthTypeEnum {

	ID_PASSWORD,
	PRIVATE_KEY;

	public String value() {
		return name();
	}

	public static SFTPAuthTypeEnum fromValue(String v) {
		return valueOf(v);
	}

}
