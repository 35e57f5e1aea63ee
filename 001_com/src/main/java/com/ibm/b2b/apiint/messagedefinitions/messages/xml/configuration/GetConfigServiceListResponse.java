package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element answering a configuration service list request, carrying shared XMessage fields
 * plus one Body.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "",
          propOrder = { "body" } )
@XmlRootElement( name = "GetConfigServiceListResponse" )
public class GetConfigServiceListResponse
    extends XMessage
{
    // Required by the schema; null is not checked here.
    @XmlElement( name = "Body",
                 required = true )
    protected GetConfigServiceListResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetConfigServiceListResponseBodyType }
     *     
     */
    public GetConfigServiceListResponseBodyType getBody()
    {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetConfigServiceListResponseBodyType }
     *     
     */
    public void setBody( GetConfigServiceListResponseBodyType value )
    {
        body = value;
    }

}
