/*
 * Lists the two kinds of execution, import and export, each written to XML as a string equal to
 * its constant name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ExecutionType")
@XmlEnum
public enum ExecutionType
{
    IMPORT, EXPORT;

    public String value()
    {
        return name();
    }

    /**
     * Uses Enum.valueOf, so matching is case-sensitive and an unknown name throws
     * IllegalArgumentException.
     */
    public static ExecutionType fromValue(String v)
    {
        return valueOf(v);
    }
}
