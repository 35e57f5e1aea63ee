package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element asking for a service's status on a node, with shared XMessage fields and one Body.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "",
          propOrder = { "body" } )
@XmlRootElement( name = "GetServiceStatusRequest" )
public class GetServiceStatusRequest
    extends XMessage
{
    // Required in the schema; an unset body is simply omitted.
    @XmlElement( name = "Body",
                 required = true )
    protected GetServiceStatusRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetServiceStatusRequestBodyType }
     *     
     */
    public GetServiceStatusRequestBodyType getBody()
    {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetServiceStatusRequestBodyType }
     *     
     */
    public void setBody( GetServiceStatusRequestBodyType value )
    {
        body = value;
    }

}
