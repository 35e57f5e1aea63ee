package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MemberControlEnumType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="MemberControlEnumType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="ACTIVATE"/&gt;
 *     &lt;enumeration value="REMOVE"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "MemberControlEnumType")
@XmlEnum
public enum MemberControlEnumType {

    ACTIVATE,
    REMOVE;

    /**
     * The constant name is the XML text.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for text that is not an exact constant name.
     */
    public static MemberControlEnumType fromValue(String v) {
        return valueOf(v);
    }

}
