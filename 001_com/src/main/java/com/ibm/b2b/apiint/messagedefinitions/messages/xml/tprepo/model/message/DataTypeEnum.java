/*
 * Schema enumeration for the data type of a metadata item.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DataTypeEnum")
@XmlEnum
public enum DataTypeEnum {

    INT,
    STRING;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so any text other than INT or STRING throws IllegalArgumentException.
     */
    public static DataTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
