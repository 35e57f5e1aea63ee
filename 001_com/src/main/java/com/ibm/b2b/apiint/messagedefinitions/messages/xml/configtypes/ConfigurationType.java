package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * The base type's elements are written first, then Parameters, since inherited content precedes
 * subclass content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationType", propOrder = {
    "parameters"
})
public class ConfigurationType
    extends ConfigurationKeyType
{

    // Optional; null when Parameters is absent, with no empty default created.
    @XmlElement(name = "Parameters")
    protected ConfigurationParametersType parameters;

    /**
     * Gets the value of the parameters property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigurationParametersType }
     *     
     */
    public ConfigurationParametersType getParameters() {
        return parameters;
    }

    /**
     * Sets the value of the parameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigurationParametersType }
     *     
     */
    public void setParameters(ConfigurationParametersType value) {
        this.parameters = value;
    }

}
