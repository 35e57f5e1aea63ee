/*
 * JAXB binding for a response body whose one required Configs element wraps a list of
 * ConfigurationType entries, with fields mapped directly to XML elements in propOrder order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetConfigServiceListResponseBodyType",
          propOrder = { "configs" } )
public class GetConfigServiceListResponseBodyType
{
    // Required only in the XML mapping; the field stays null until setConfigs is called or
    // unmarshalling fills it.
    @XmlElement( name = "Configs",
                 required = true )
    protected Configs configs;

    /**
     * Gets the value of the configs property.
     * 
     * @return
     *     possible object is
     *     {@link Configs }
     *     
     */
    public Configs getConfigs()
    {
        return configs;
    }

    /**
     * Sets the value of the configs property.
     * 
     * @param value
     *     allowed object is
     *     {@link Configs }
     *     
     */
    public void setConfigs( Configs value )
    {
        configs = value;
    }

    // The empty type name makes Configs an anonymous type, used only inside this body.
    @XmlAccessorType( XmlAccessType.FIELD )
    @XmlType( name = "",
              propOrder = { "configuration" } )
    public static class Configs
    {
        @XmlElement( name = "Configuration",
                     required = true )
        protected List<ConfigurationType> configuration;

        public List<ConfigurationType> getConfiguration()
        {
            // Created on first access, so this never returns null and callers add to the live
            // list, since there is no setter.
            if ( configuration == null )
            {
                configuration = new ArrayList<ConfigurationType>();
            }
            return configuration;
        }

    }

}
