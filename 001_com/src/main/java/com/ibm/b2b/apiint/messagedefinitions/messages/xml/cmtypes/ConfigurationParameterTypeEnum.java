package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConfigurationParameterTypeEnum.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ConfigurationParameterTypeEnum"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="STRING"/&gt;
 *     &lt;enumeration value="NON_NEGATIVE_INTEGER"/&gt;
 *     &lt;enumeration value="INTEGER"/&gt;
 *     &lt;enumeration value="FLOAT"/&gt;
 *     &lt;enumeration value="BOOLEAN"/&gt;
 *     &lt;enumeration value="PASSWORD"/&gt;
 *     &lt;enumeration value="PORT"/&gt;
 *     &lt;enumeration value="DB_VENDOR"/&gt;
 *     &lt;enumeration value="IP_ADDRESS"/&gt;
 *     &lt;enumeration value="BASE_64"/&gt;
 *     &lt;enumeration value="KEY_CERTIFICATE"/&gt;
 *     &lt;enumeration value="TRUSTED_CERTIFICATE"/&gt;
 *     &lt;enumeration value="KEYSTORE"/&gt;
 *     &lt;enumeration value="CONFIGURATION"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "ConfigurationParameterTypeEnum")
@XmlEnum
public enum ConfigurationParameterTypeEnum {

    STRING,
    NON_NEGATIVE_INTEGER,
    INTEGER,
    FLOAT,
    BOOLEAN,
    PASSWORD,
    PORT,
    DB_VENDOR,
    IP_ADDRESS,
    BASE_64,
    KEY_CERTIFICATE,
    TRUSTED_CERTIFICATE,
    KEYSTORE,
    CONFIGURATION;

    /**
     * The wire value is the constant name, so reordering constants is harmless but renaming them
     * changes the XML.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for text that is not an exact constant name.
     */
    public static ConfigurationParameterTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
