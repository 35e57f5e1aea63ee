package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationParametersType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CreateConfigurationRequestBodyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateConfigurationRequestBodyType", propOrder = { "configurationKey", "parameters" })
public class CreateConfigurationRequestBodyType
{

    // ConfigurationKey is required and propOrder keeps it before Parameters.
    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // Parameters is optional, so it stays null when absent and is omitted when null.
    @XmlElement(name = "Parameters")
    protected ConfigurationParametersType parameters;

    /**
     * Gets the value of the configurationKey property.
     *
     * @return
     *     possible object is
     *     {@link ConfigurationKeyType }
     *
     */
    public ConfigurationKeyType getConfigurationKey() {
        // Null only if the required key was missing and validation was off.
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
    public void setConfigurationKey(ConfigurationKeyType value) {
        this.configurationKey = value;
    }

    /**
     * Gets the value of the parameters property.
     *
     * @return
     *     possible object is
     *     {@link ConfigurationParametersType }
     *
     */
    public ConfigurationParametersType getParameters() {
        // Callers must handle null, since Parameters may be left out of the message.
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
        // Setting null drops the Parameters element from the marshalled output.
        this.parameters = value;
    }

}
