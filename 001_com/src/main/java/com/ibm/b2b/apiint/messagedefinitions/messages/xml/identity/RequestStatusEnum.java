/*
 * Request outcomes whose XML text differs in case from the constant names. Each constant therefore
 * stores its own text, and fromValue maps text back by exact match.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RequestStatusEnum.
 * 
 */
@XmlType(name = "RequestStatusEnum")
@XmlEnum
public enum RequestStatusEnum {

    @XmlEnumValue("Success")
    SUCCESS( "Success" ),
    @XmlEnumValue("Failed")
    FAILED( "Failed" );
    private final String value;

    RequestStatusEnum( String v ) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static RequestStatusEnum fromValue( String v ) {
        for ( RequestStatusEnum c : RequestStatusEnum.values() ) {
            if ( c.value.equals( v ) ) {
                return c;
            }
        }
        // Reached for any unmatched text, including null or "success" in lower case, with the
        // input as the message.
        throw new IllegalArgumentException( v );
    }

}
