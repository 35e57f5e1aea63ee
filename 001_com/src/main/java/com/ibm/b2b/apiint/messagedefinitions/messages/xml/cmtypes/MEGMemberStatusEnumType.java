package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MEGMemberStatusEnumType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="MEGMemberStatusEnumType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="UNTYPED"/&gt;
 *     &lt;enumeration value="ACTIVATING"/&gt;
 *     &lt;enumeration value="ACTIVE"/&gt;
 *     &lt;enumeration value="ACTIVATION_FAILED"/&gt;
 *     &lt;enumeration value="REMOVING"/&gt;
 *     &lt;enumeration value="REMOVE_FAILED"/&gt;
 *     &lt;enumeration value="RESTARTING"/&gt;
 *     &lt;enumeration value="SHUTTING_DOWN"/&gt;
 *     &lt;enumeration value="QUIESCED"/&gt;
 *     &lt;enumeration value="UNKNOWN"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "MEGMemberStatusEnumType")
@XmlEnum
public enum MEGMemberStatusEnumType {

    UNTYPED,
    ACTIVATING,
    ACTIVE,
    ACTIVATION_FAILED,
    REMOVING,
    REMOVE_FAILED,
    RESTARTING,
    SHUTTING_DOWN,
    QUIESCED,
    UNKNOWN;

    /**
     * The constant name is the XML text, so renaming any status alters the messages.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive and throws on an unknown status instead of mapping it to UNKNOWN.
     */
    public static MEGMemberStatusEnumType fromValue(String v) {
        return valueOf(v);
    }

}
