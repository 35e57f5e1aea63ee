/*
 * Maps the three communication protocol values to and from their XML text, with the AS_2 constant
 * written as "AS2".
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CommunicationProtocolEnumType")
@XmlEnum
public enum CommunicationProtocolEnumType {

	@XmlEnumValue("AS2")
    AS_2("AS2"),
    HTTP("HTTP"),
    WEB_SERVICES("WEB_SERVICES");
    private final String value;

    CommunicationProtocolEnumType(String text) {
		value = text;
	}

	public String value() {
        return value;
    }

    /**
     * Scans every constant and compares its stored text exactly, so "as2" or any unknown text
     * throws IllegalArgumentException. Null also throws it, because equals(null) is false for
     * every constant.
     */
    public static CommunicationProtocolEnumType fromValue(String value) {
        for (CommunicationProtocolEnumType c: CommunicationProtocolEnumType.values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }

}
