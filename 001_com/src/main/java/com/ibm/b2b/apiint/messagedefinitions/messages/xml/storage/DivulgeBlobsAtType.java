/*
 * Points at which blobs may be divulged, mapped to XML by constant name; fromValue rejects any
 * other text through valueOf.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DivulgeBlobsAtType")
@XmlEnum
public enum DivulgeBlobsAtType
{
    NEVER, PURGE_TIME, CREATION_TIME;

    public String value()
    {
        return name();
    }

    public static DivulgeBlobsAtType fromValue(String v)
    {
        return valueOf(v);
    }
}
