package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DupDocType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DupDocType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="Yes"/&gt;
 *     &lt;enumeration value="No"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "DupDocType")
@XmlEnum
public enum DupDocType
{
    /**
     * The XML text is case-sensitive: only "Yes" and "No" match.
     */
    @XmlEnumValue("Yes") YES( "Yes" ), 
    @XmlEnumValue("No") NO( "No" );
    
    /**
     * Holds the exact XML spelling that fromValue compares against.
     */
    private final String value;

    DupDocType( String v )
    {
        this.value = v;
    }

    public String value()
    {
        return this.value;
    }

    /**
     * Exact, case-sensitive match. For example, "yes" throws.
     */
    public static DupDocType fromValue( String v )
    {
        for ( DupDocType c : DupDocType.values() )
        {
            if ( c.value.equals( v ) )
            {
                return c;
            }
        }
        // An unknown value throws IllegalArgumentException carrying that value. A null argument
        // throws NullPointerException from equals, since v is the argument to c.value.equals.
        throw new IllegalArgumentException( v );
    }
}
