package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element requesting deployment patterns, with the shared XMessage fields and a required
 * Body.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "",
          propOrder = { "body" } )
@XmlRootElement( name = "GetDeploymentPatternListRequest" )
public class GetDeploymentPatternListRequest
    extends XMessage
{
    // Required in the schema; an unset body is left out rather than rejected here.
    @XmlElement( name = "Body",
                 required = true )
    protected GetDeploymentPatternListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetDeploymentPatternListRequestBodyType }
     *     
     */
    public GetDeploymentPatternListRequestBodyType getBody()
    {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetDeploymentPatternListRequestBodyType }
     *     
     */
    public void setBody( GetDeploymentPatternListRequestBodyType value )
    {
        body = value;
    }

}
