package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies the service and node to query; ConfigurationKey must come before NodeId.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetServiceStatusRequestBodyType",
          propOrder = { "configurationKey", "nodeId" } )
public class GetServiceStatusRequestBodyType
{
    // Required, but left null unless set or read from the document.
    @XmlElement( name = "ConfigurationKey",
                 required = true )
    protected ConfigurationKeyType configurationKey;
    // Required string; nothing here checks it for null or empty.
    @XmlElement( name = "NodeId",
                 required = true )
    protected String nodeId;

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

}
