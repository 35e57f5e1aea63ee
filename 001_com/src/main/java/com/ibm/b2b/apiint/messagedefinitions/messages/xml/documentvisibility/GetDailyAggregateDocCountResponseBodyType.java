package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.AggregateDocCountListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * body element of GetDailyAggregateDocCountResponse
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDailyAggregateDocCountResponseBodyType", propOrder = {
    "dataKey",
    "aggregateDocCountList"
} )
public class GetDailyAggregateDocCountResponseBodyType
{

    /**
     * the dataKey
     */
    @XmlElement( name = "DataKey" )
    protected String dataKey;

    /**
     * Container for a list of the daily aggregate document counts
     */
    @XmlElement( name = "AggregateDocCountList", required = true )
    protected AggregateDocCountListType aggregateDocCountList;

    /**
     * Gets the value of the dataKey property.
     * 
     * @return
     *         possible object is {@link String }
     *         
     * @see #setDataKey(String)
     */
    public String getDataKey()
    {
        // Only DataKey is optional in this body, so this may return null while the count list is
        // expected to be present.
        return this.dataKey;
    }

    /**
     * Sets the value of the dataKey property.
     * 
     * @param value
     *        allowed object is {@link String }
     *        
     * @see #getDataKey()
     */
    public void setDataKey( String value )
    {
        // Setting null leaves the DataKey element out of the marshalled XML, since JAXB writes
        // nothing for a null optional field.
        this.dataKey = value;
    }

    /**
     * Gets the value of the aggregateDocCountList property.
     * 
     * @return
     *         possible object is {@link AggregateDocCountListType }
     *         
     * @see #setAggregateDocCountList(AggregateDocCountListType)
     */
    public AggregateDocCountListType getAggregateDocCountList()
    {
        // AggregateDocCountList is marked required, but the binding does not reject a null here; a
        // null simply marshals no element.
        return aggregateDocCountList;
    }

    /**
     * Sets the value of the aggregateDocCountList property.
     * 
     * @param value
     *        allowed object is {@link AggregateDocCountListType }
     *        
     * @see #getAggregateDocCountList()
     */
    public void setAggregateDocCountList( AggregateDocCountListType value )
    {
        // Callers filling a response should set this before marshalling so the output carries the
        // required AggregateDocCountList element.
        this.aggregateDocCountList = value;
    }

}
