/*
 * Holds the single element of an undeploy-from-node request body, the configuration key, bound by
 * field access so JAXB sets it directly without calling the setter.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UndeployConfigurationFromNodeRequestBodyType", propOrder = {
    "configurationKey"
})
public class UndeployConfigurationFromNodeRequestBodyType {

    // If this is null when marshalled, no ConfigurationKey element is written, despite required
    // being set.
    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;

    public ConfigurationKeyType getConfigurationKey() {
        return configurationKey;
    }

    public void setConfigurationKey(ConfigurationKeyType value) {
        this.configurationKey = value;
    }

}
