package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SignatureHashFunction")
@XmlEnum
public enum SignatureHashFunction {

	SHA1,
	SHA256,
	SHA384,
	SHA512;

	public String value() {
		return name();
	}

	public static SignatureHashFunction fromValue(String v) {
		return valueOf(v);
	}

}
