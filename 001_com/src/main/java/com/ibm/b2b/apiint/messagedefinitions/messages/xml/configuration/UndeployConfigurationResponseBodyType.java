/*
 * Holds the body of an undeploy response: the configuration key and deployment pattern from the
 * request, plus a RequestInProcess flag, written in that order. JAXB binds the fields directly, so
 * the getters and setters add no checks or conversion.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.DeploymentPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the XML element sequence, ConfigurationKey then DeploymentPattern then
 * RequestInProcess, and each name must match a field exactly or JAXB context creation fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UndeployConfigurationResponseBodyType", propOrder = {
    "configurationKey",
    "deploymentPattern",
    "requestInProcess"
})
public class UndeployConfigurationResponseBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    @XmlElement(name = "DeploymentPattern", required = true)
    protected DeploymentPatternType deploymentPattern;
    // Primitive boolean, so when the RequestInProcess element is missing this keeps its default of
    // false, the same value an explicit false element would give.
    @XmlElement(name = "RequestInProcess")
    protected boolean requestInProcess;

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

    public boolean isRequestInProcess() {
        return requestInProcess;
    }

    public void setRequestInProcess(boolean value) {
        this.requestInProcess = value;
    }

}
