package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The XML text is the constant name, OWNER or PARTNER.
 */
@XmlType(name = "TPRelationToIPEnum")
@XmlEnum
public enum TPRelationToIPEnum {

	OWNER,
	PARTNER;

	public String value() {
		return name();
	}

	/**
	 * Throws for any text that is not exactly a constant name.
	 */
	public static TPRelationToIPEnum fromValue(String v) {
		return valueOf(v);
	}

}
