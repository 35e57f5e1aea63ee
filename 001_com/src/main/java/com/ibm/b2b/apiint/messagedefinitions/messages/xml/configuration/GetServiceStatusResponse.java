package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element answering a service status request; it extends XMessage and carries one Body.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "",
          propOrder = { "body" } )
@XmlRootElement( name = "GetServiceStatusResponse" )
public class GetServiceStatusResponse
    extends XMessage
{
    // Required in the schema; not enforced at this level.
    @XmlElement( name = "Body",
                 required = true )
    protected GetServiceStatusResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetServiceStatusResponseBodyType }
     *     
     */
    public GetServiceStatusResponseBodyType getBody()
    {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetServiceStatusResponseBodyType }
     *     
     */
    public void setBody( GetServiceStatusResponseBodyType value )
    {
        body = value;
    }

}
