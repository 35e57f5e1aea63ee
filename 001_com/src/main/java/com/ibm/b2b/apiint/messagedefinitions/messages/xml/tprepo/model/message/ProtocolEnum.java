/*
 * Lists the protocol choices used in XML messages; each constant's name is its exact XML text.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ProtocolEnum")
@XmlEnum
public enum ProtocolEnum {

	SFTP,
	FILE;

	public String value() {
		return name();
	}

	/**
	 * The lookup is case-sensitive, so "sftp" throws IllegalArgumentException.
	 */
	public static ProtocolEnum fromValue(String v) {
		return valueOf(v);
	}

}
