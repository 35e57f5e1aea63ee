package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element answering a node list request, extending XMessage with one Body.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "",
          propOrder = { "body" } )
@XmlRootElement( name = "GetNodeListResponse" )
public class GetNodeListResponse
    extends XMessage
{
    // Required by the schema, yet no null check is made here.
    @XmlElement( name = "Body",
                 required = true )
    protected GetNodeListResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetNodeListResponseBodyType }
     *     
     */
    public GetNodeListResponseBodyType getBody()
    {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetNodeListResponseBodyType }
     *     
     */
    public void setBody( GetNodeListResponseBodyType value )
    {
        body = value;
    }

}
