package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element for asking for configuration services; the empty type name makes its type
 * anonymous, and it inherits the shared message fields of XMessage.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "",
          propOrder = { "body" } )
@XmlRootElement( name = "GetConfigServiceListRequest" )
public class GetConfigServiceListRequest
    extends XMessage
{
    // Body is required by the schema, though a null value is not rejected here.
    @XmlElement( name = "Body",
                 required = true )
    protected GetConfigServiceListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetConfigServiceListRequestBodyType }
     *     
     */
    public GetConfigServiceListRequestBodyType getBody()
    {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetConfigServiceListRequestBodyType }
     *     
     */
    public void setBody( GetConfigServiceListRequestBodyType value )
    {
        body = value;
    }

}
