/*
 * Carries the body of an undeploy request: the configuration key and the deployment pattern,
 * written as ConfigurationKey then DeploymentPattern. Both are marked required, and JAXB reads and
 * writes the fields directly rather than through the accessors.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.DeploymentPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element order on output follows this list, not field declaration order; a new field must be
 * added here too or context creation fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UndeployConfigurationRequestBodyType", propOrder = {
    "configurationKey",
    "deploymentPattern"
})
public class UndeployConfigurationRequestBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // Required only in the schema sense; a null value is simply omitted on marshal and stays null
    // on unmarshal if absent.
    @XmlElement(name = "DeploymentPattern", required = true)
    protected DeploymentPatternType deploymentPattern;

    public ConfigurationKeyType getConfigurationKey() {
        return configurationKey;
    }

    public void setConfigurationKey(ConfigurationKeyType value) {
        this.configurationKey = value;
    }

    public DeploymentPatternType getDeploymentPattern() {
        return deploymentPattern;
    }

    public void setDeploymentPattern(DeploymentPatternType value) {
        this.deploymentPattern = value;
    }

}
