package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status response echoing the key and node, followed by the in-process flag, in that fixed order.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetServiceStatusResponseBodyType",
          propOrder = { "configurationKey", "nodeId", "requestInProcess" } )
public class GetServiceStatusResponseBodyType
{
    // Required like in the request; a null value is not rejected here.
    @XmlElement( name = "ConfigurationKey",
                 required = true )
    protected ConfigurationKeyType configurationKey;
    // Required string naming the node; null omits the element.
    @XmlElement( name = "NodeId",
                 required = true )
    protected String nodeId;
    // A primitive, so it can never be absent: it always marshals and defaults to false when the
    // element is missing on read.
    @XmlElement( name = "RequestInProcess" )
    protected boolean requestInProcess;

    /**
     * Gets the value of the configurationKey property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigurationKeyType }
     *     
     */
    public ConfigurationKeyType getConfigurationKey()
    {
        return configurationKey;
    }

    /**
     * Sets the value of the configurationKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigurationKeyType }
     *     
     */
    public void setConfigurationKey( ConfigurationKeyType value )
    {
        configurationKey = value;
    }

    /**
     * Gets the value of the nodeId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNodeId()
    {
        return nodeId;
    }

    /**
     * Sets the value of the nodeId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNodeId( String value )
    {
        nodeId = value;
    }

    /**
     * Gets the value of the requestInProcess property.
     * 
     */
    public boolean isRequestInProcess()
    {
        return requestInProcess;
    }

    /**
     * Sets the value of the requestInProcess property.
     * 
     */
    public void setRequestInProcess( boolean value )
    {
        requestInProcess = value;
    }

}
