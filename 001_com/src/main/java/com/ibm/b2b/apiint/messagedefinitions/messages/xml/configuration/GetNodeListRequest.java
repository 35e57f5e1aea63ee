package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element requesting the node list; it inherits XMessage fields and carries one Body.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "",
          propOrder = { "body" } )
@XmlRootElement( name = "GetNodeListRequest" )
public class GetNodeListRequest
    extends XMessage
{
    // Required in the schema; not checked for null here.
    @XmlElement( name = "Body",
                 required = true )
    protected GetNodeListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetNodeListRequestBodyType }
     *     
     */
    public GetNodeListRequestBodyType getBody()
    {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetNodeListRequestBodyType }
     *     
     */
    public void setBody( GetNodeListRequestBodyType value )
    {
        body = value;
    }

}
