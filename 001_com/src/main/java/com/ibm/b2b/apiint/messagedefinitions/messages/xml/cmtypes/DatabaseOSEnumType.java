package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DatabaseOSEnumType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DatabaseOSEnumType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="iSeries"/&gt;
 *     &lt;enumeration value="zOS"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "DatabaseOSEnumType")
@XmlEnum
public enum DatabaseOSEnumType {

    /**
     * The mixed-case XML text iSeries cannot be a constant name, so it is mapped explicitly.
     */
    @XmlEnumValue("iSeries")
    I_SERIES("iSeries"),
    @XmlEnumValue("zOS")
    Z_OS("zOS");
    private final String value;

    DatabaseOSEnumType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Lookup is exact and case-sensitive on the XML text, so "zos" throws.
     */
    public static DatabaseOSEnumType fromValue(String v) {
        for (DatabaseOSEnumType c: DatabaseOSEnumType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
