package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CommandEnumType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CommandEnumType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="RESTART"/&gt;
 *     &lt;enumeration value="SHUTDOWN"/&gt;
 *     &lt;enumeration value="QUEISCE"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "CommandEnumType")
@XmlEnum
public enum CommandEnumType {

    RESTART,
    SHUTDOWN,
    QUEISCE;

    /**
     * The XML text is the constant name itself, so the spelling QUEISCE is what appears on the
     * wire; renaming a constant changes the document format.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for unknown or differently cased text, and
     * NullPointerException for null.
     */
    public static CommandEnumType fromValue(String v) {
        return valueOf(v);
    }

}
