/*
 * Two choices for metadata representation, written to XML by constant name and parsed back through
 * valueOf, which throws on any other text.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MetadataRepresentationType")
@XmlEnum
public enum MetadataRepresentationType
{
    METADATA_AS_EXT_ATTRS, METADATA_IN_FILE_HEADER;

    public String value()
    {
        return name();
    }

    public static MetadataRepresentationType fromValue(String v)
    {
        return valueOf(v);
    }
}
