package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Body of a deploy-to-node request, bound by field access so JAXB reads and writes the field
 * directly, not through the accessors below.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "DeployConfigurationToNodeRequestBodyType",
          propOrder = { "configuration" } )
public class DeployConfigurationToNodeRequestBodyType
{
    // Marked required for the schema, but nothing here stops it being null; an unset value is
    // simply left out when marshalled.
    @XmlElement( name = "Configuration",
                 required = true )
    protected ConfigurationType configuration;

    /**
     * Gets the value of the configuration property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigurationType }
     *     
     */
    public ConfigurationType getConfiguration()
    {
        return configuration;
    }

    /**
     * Sets the value of the configuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigurationType }
     *     
     */
    public void setConfiguration( ConfigurationType value )
    {
        configuration = value;
    }

}
