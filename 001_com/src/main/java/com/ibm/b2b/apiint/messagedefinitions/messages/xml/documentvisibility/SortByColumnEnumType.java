package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SortByColumnEnumType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SortByColumnEnumType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="receiveTime"/>
 *     &lt;enumeration value="tradingPartner"/>
 *     &lt;enumeration value="standard"/>
 *     &lt;enumeration value="documentType"/>
 *     &lt;enumeration value="status"/>
 *     &lt;enumeration value="none"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SortByColumnEnumType")
@XmlEnum
public enum SortByColumnEnumType {

    @XmlEnumValue("receiveTime")
    RECEIVE_TIME("receiveTime"),
    @XmlEnumValue("tradingPartner")
    TRADING_PARTNER("tradingPartner"),
    @XmlEnumValue("standard")
    STANDARD("standard"),
    @XmlEnumValue("documentType")
    DOCUMENT_TYPE("documentType"),
    @XmlEnumValue("status")
    STATUS("status"),
    @XmlEnumValue("none")
    NONE("none");
    /**
     * The exact schema text for each constant; fromValue matches against this text.
     */
    private final String value;

    SortByColumnEnumType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "ReceiveTime" does not match receiveTime.
     */
    public static SortByColumnEnumType fromValue(String v) {
        for (SortByColumnEnumType c: SortByColumnEnumType.values()) {
            // A null argument never matches, since every constant has non-null text, so null ends
            // in the exception below.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Text outside the six allowed values has no constant, so this throws, with the bad text
        // as the message.
        throw new IllegalArgumentException(v);
    }

}
