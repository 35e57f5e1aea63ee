package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CompressionLevelTypeCode.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="CompressionLevelTypeCode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="HIGH"/>
 *     &lt;enumeration value="MEDIUM"/>
 *     &lt;enumeration value="LOW"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "CompressionLevelTypeCode")
@XmlEnum
public enum CompressionLevelTypeCode {

    /**
     * Declaration order is not used for ranking. Compare by meaning, not by ordinal.
     */
    HIGH, MEDIUM, LOW;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException on unknown or lower-case text and NullPointerException on
     * null.
     */
    public static CompressionLevelTypeCode fromValue(String v) {
        return valueOf(v);
    }

}
