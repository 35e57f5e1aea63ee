package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.certificates.v1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DigestAlgorithm")
@XmlEnum
public enum DigestAlgorithm {

	MD5,
	SHA1,
	SHA256,
	SHA384,
	SHA512;

	public String value() {
		return name();
	}

	public static DigestAlgorithm fromValue(String v) {
		return valueOf(v);
	}

}
