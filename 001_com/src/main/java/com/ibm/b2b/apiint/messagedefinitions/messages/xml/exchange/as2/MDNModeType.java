/*
 * Converts between the schema strings Async and Sync and enum constants, so JAXB can read and
 * write MDNModeType values.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MDNModeType")
@XmlEnum
public enum MDNModeType
{
    @XmlEnumValue("Async") ASYNC( "Async" ), 
    @XmlEnumValue("Sync") SYNC( "Sync" );
    
    private final String value;

    MDNModeType( String v )
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "async" or null matches neither constant and ends
     * in IllegalArgumentException.
     */
    public static MDNModeType fromValue( String v )
    {
        for ( MDNModeType c : MDNModeType.values() )
        {
            if ( c.value.equals( v ) )
            {
                return c;
            }
        }
        throw new IllegalArgumentException( v );
    }
}
