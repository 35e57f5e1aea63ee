package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Filter for the configuration service list; both elements are optional and appear in the order
 * Type then ServiceName.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetConfigServiceListRequestBodyType",
          propOrder = { "type", "serviceName" } )
public class GetConfigServiceListRequestBodyType
{
    // Optional; a null value leaves the Type element out of the document.
    @XmlElement( name = "Type" )
    protected String type;
    // Optional like Type; null means the element is omitted.
    @XmlElement( name = "ServiceName" )
    protected String serviceName;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType()
    {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType( String value )
    {
        type = value;
    }

    /**
     * Gets the value of the serviceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * Sets the value of the serviceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceName( String value )
    {
        serviceName = value;
    }

}
