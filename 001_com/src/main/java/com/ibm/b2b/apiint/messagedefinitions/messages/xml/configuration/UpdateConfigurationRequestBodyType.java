/*
 * Holds the body of a configuration update request: the required configuration key and an optional
 * set of parameters, written as ConfigurationKey then Parameters. JAXB binds both fields directly
 * by field access.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationParametersType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateConfigurationRequestBodyType", propOrder = {
    "configurationKey",
    "parameters"
})
public class UpdateConfigurationRequestBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // Optional, unlike the key: when null, marshalling writes no Parameters element, and input
    // without one leaves this null, so callers must handle null.
    @XmlElement(name = "Parameters")
    protected ConfigurationParametersType parameters;

    public ConfigurationKeyType getConfigurationKey() {
        return configurationKey;
    }

    public void setConfigurationKey(ConfigurationKeyType value) {
        this.configurationKey = value;
    }

    public ConfigurationParametersType getParameters() {
        return parameters;
    }

    public void setParameters(ConfigurationParametersType value) {
        this.parameters = value;
    }

}
