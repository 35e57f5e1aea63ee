package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.DeploymentPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeployConfigurationRequestBodyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeployConfigurationRequestBodyType", propOrder = { "configurationKey", "deploymentPattern" })
public class DeployConfigurationRequestBodyType
{

    // Both elements are required, and propOrder emits ConfigurationKey before DeploymentPattern.
    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // A missing DeploymentPattern unmarshals as null unless schema validation is enabled.
    @XmlElement(name = "DeploymentPattern", required = true)
    protected DeploymentPatternType deploymentPattern;

    /**
     * Gets the value of the configurationKey property.
     *
     * @return
     *     possible object is
     *     {@link ConfigurationKeyType }
     *
     */
    public ConfigurationKeyType getConfigurationKey() {
        // Null when the key was absent.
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
        // Null when DeploymentPattern was absent from the input.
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
        // Stored as given, and null omits a required element.
        this.deploymentPattern = value;
    }

}
