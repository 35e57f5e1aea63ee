package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.DeploymentPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeployConfigurationResponseBodyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeployConfigurationResponseBodyType", propOrder = { "configurationKey", "deploymentPattern",
        "requestInProcess" })
public class DeployConfigurationResponseBodyType
{

    // The order is fixed as key, pattern, then RequestInProcess.
    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // Required, but null is possible without validation.
    @XmlElement(name = "DeploymentPattern", required = true)
    protected DeploymentPatternType deploymentPattern;
    // Primitive, so an absent element reads as false and is always written on output.
    @XmlElement(name = "RequestInProcess")
    protected boolean requestInProcess;

    /**
     * Gets the value of the configurationKey property.
     *
     * @return
     *     possible object is
     *     {@link ConfigurationKeyType }
     *
     */
    public ConfigurationKeyType getConfigurationKey() {
        // Null when the key element was missing.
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
     * Gets the value of the deploymentPattern property.
     *
     * @return
     *     possible object is
     *     {@link DeploymentPatternType }
     *
     */
    public DeploymentPatternType getDeploymentPattern() {
        // Null when DeploymentPattern was absent.
        return deploymentPattern;
    }

    /**
     * Sets the value of the deploymentPattern property.
     *
     * @param value
     *     allowed object is
     *     {@link DeploymentPatternType }
     *
     */
    public void setDeploymentPattern(DeploymentPatternType value) {
        this.deploymentPattern = value;
    }

    /**
     * Gets the value of the requestInProcess property.
     *
     */
    public boolean isRequestInProcess() {
        // False both for an explicit false and for a missing element.
        return requestInProcess;
    }

    /**
     * Sets the value of the requestInProcess property.
     *
     */
    public void setRequestInProcess(boolean value) {
        // Always marshalled, even when false.
        this.requestInProcess = value;
    }

}
