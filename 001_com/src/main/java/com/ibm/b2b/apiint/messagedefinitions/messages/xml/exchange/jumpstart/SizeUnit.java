/*
 * JAXB-mapped enum of the size units KB and MB, converted to and from text by exact constant name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SizeUnit")
@XmlEnum
public enum SizeUnit {

    KB,
    MB;

    public String value() {
        return name();
    }

    public static SizeUnit fromValue(String v) {
        return valueOf(v);
    }

}
