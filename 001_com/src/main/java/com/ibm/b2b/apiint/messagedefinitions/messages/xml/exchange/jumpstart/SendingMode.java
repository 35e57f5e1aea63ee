/*
 * JAXB-mapped enum of three sending modes; value() and fromValue(String) convert by exact constant
 * name, so unknown text throws.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SendingMode")
@XmlEnum
public enum SendingMode {

    ASYNC,
    SYNC,
    NONE;

    public String value() {
        return name();
    }

    public static SendingMode fromValue(String v) {
        return valueOf(v);
    }

}
