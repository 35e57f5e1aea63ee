/*
 * Lists six nrr canonicalization codes, each bound to an XML string that differs from its Java
 * name by the underscores.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "NrrCanonicalizationTypeCode")
@XmlEnum
public enum NrrCanonicalizationTypeCode {

	@XmlEnumValue("C14N_OMIT_COMMENTS")
	C_14_N_OMIT_COMMENTS("C14N_OMIT_COMMENTS"), @XmlEnumValue("C14N_WITH_COMMENTS") C_14_N_WITH_COMMENTS(
			"C14N_WITH_COMMENTS"), @XmlEnumValue("C14N_EXCL_OMIT_COMMENTS") C_14_N_EXCL_OMIT_COMMENTS(
					"C14N_EXCL_OMIT_COMMENTS"), @XmlEnumValue("C14N_EXCL_WITH_COMMENTS") C_14_N_EXCL_WITH_COMMENTS(
							"C14N_EXCL_WITH_COMMENTS"), @XmlEnumValue(
									"C14N11_OMIT_COMMENTS") C_14_N_11_OMIT_COMMENTS("C14N11_OMIT_COMMENTS"), @XmlEnumValue(
											"C14N11_WITH_COMMENTS") C_14_N_11_WITH_COMMENTS("C14N11_WITH_COMMENTS");

	private final String value;

	NrrCanonicalizationTypeCode(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matches on the XML string, not the constant name. fromValue("C14N11_WITH_COMMENTS") returns
	 * C_14_N_11_WITH_COMMENTS, while fromValue("C_14_N_11_WITH_COMMENTS") or a null argument finds
	 * no match and reaches the throw with IllegalArgumentException.
	 */
	public static NrrCanonicalizationTypeCode fromValue(String v) {
		for (NrrCanonicalizationTypeCode c : NrrCanonicalizationTypeCode.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
