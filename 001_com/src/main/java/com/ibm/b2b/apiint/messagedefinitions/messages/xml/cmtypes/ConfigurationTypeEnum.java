package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConfigurationTypeEnum.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ConfigurationTypeEnum"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="FABRIC"/&gt;
 *     &lt;enumeration value="DATABASE"/&gt;
 *     &lt;enumeration value="STORAGE_CLIENT"/&gt;
 *     &lt;enumeration value="STORAGE_SERVER"/&gt;
 *     &lt;enumeration value="IDENTITY"/&gt;
 *     &lt;enumeration value="ORCHESTRATOR"/&gt;
 *     &lt;enumeration value="COMMS"/&gt;
 *     &lt;enumeration value="SCHEDULER"/&gt;
 *     &lt;enumeration value="UI"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "ConfigurationTypeEnum")
@XmlEnum
public enum ConfigurationTypeEnum {

    FABRIC,
    DATABASE,
    STORAGE_CLIENT,
    STORAGE_SERVER,
    IDENTITY,
    ORCHESTRATOR,
    COMMS,
    SCHEDULER,
    UI;

    /**
     * The wire value is the constant name. This enum also has DATABASE, which MEGServiceEnumType
     * lacks.
     */
    public String value() {
        return name();
    }

    public static ConfigurationTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
