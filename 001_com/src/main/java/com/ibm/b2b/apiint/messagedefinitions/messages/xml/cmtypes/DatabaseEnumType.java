package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DatabaseEnumType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DatabaseEnumType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="DB2"/&gt;
 *     &lt;enumeration value="SQL_SERVER"/&gt;
 *     &lt;enumeration value="ORACLE"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "DatabaseEnumType")
@XmlEnum
public enum DatabaseEnumType {

    /**
     * The Java name DB_2 differs from the XML text DB2, so the explicit value keeps the wire form
     * as DB2.
     */
    @XmlEnumValue("DB2")
    DB_2("DB2"),
    SQL_SERVER("SQL_SERVER"),
    ORACLE("ORACLE");
    private final String value;

    DatabaseEnumType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches on the XML text, not on the constant name. For example, "DB2" returns DB_2, while
     * "DB_2" throws.
     */
    public static DatabaseEnumType fromValue(String v) {
        for (DatabaseEnumType c: DatabaseEnumType.values()) {
            // A null argument falls through the loop and reaches the exception instead of failing
            // here.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
