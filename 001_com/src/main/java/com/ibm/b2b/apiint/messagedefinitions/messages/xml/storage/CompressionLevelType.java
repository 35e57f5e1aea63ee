/*
 * Compression levels whose XML text is exactly the constant name, as in BEST_SPEED.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CompressionLevelType")
@XmlEnum
public enum CompressionLevelType
{
    DEFAULT_COMPRESSION, BEST_COMPRESSION, BEST_SPEED;

    public String value()
    {
        return name();
    }

    /**
     * Goes through valueOf, so unknown or differently cased text throws IllegalArgumentException.
     */
    public static CompressionLevelType fromValue(String v)
    {
        return valueOf(v);
    }
}
