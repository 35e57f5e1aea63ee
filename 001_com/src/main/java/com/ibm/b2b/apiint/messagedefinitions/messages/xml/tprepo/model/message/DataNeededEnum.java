/*
 * Schema enumeration saying whether a metadata item is required or optional.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DataNeededEnum")
@XmlEnum
public enum DataNeededEnum {

    REQUIRED,
    OPTIONAL;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so text must match a constant name exactly, case included.
     */
    public static DataNeededEnum fromValue(String v) {
        return valueOf(v);
    }

}
