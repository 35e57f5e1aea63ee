package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element answering a deployment pattern list request; it extends XMessage and carries one
 * Body.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "",
          propOrder = { "body" } )
@XmlRootElement( name = "GetDeploymentPatternListResponse" )
public class GetDeploymentPatternListResponse
    extends XMessage
{
    // Required by the schema, though nothing here enforces a non-null value.
    @XmlElement( name = "Body",
                 required = true )
    protected GetDeploymentPatternListResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetDeploymentPatternListResponseBodyType }
     *     
     */
    public GetDeploymentPatternListResponseBodyType getBody()
    {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetDeploymentPatternListResponseBodyType }
     *     
     */
    public void setBody( GetDeploymentPatternListResponseBodyType value )
    {
        body = value;
    }

}
