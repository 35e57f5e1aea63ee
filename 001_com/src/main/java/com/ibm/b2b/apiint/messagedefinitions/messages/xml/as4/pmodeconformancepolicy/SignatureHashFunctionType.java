package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SignatureHashFunctionType")
@XmlEnum
public enum SignatureHashFunctionType {

	SHA1,
	SHA256,
	SHA384,
	SHA512;

	public String value() {
		return name();
	}

	public static SignatureHashFunctionType fromValue(String v) {
		return valueOf(v);
	}

}
