package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MEGMemberEnumType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="MEGMemberEnumType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="TYPE_1"/&gt;
 *     &lt;enumeration value="TYPE_2"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "MEGMemberEnumType")
@XmlEnum
public enum MEGMemberEnumType {

    TYPE_1,
    TYPE_2;

    /**
     * The constant name is the XML text.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for text that is not an exact constant name.
     */
    public static MEGMemberEnumType fromValue(String v) {
        return valueOf(v);
    }

}
