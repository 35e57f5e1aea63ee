package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationParametersType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeployConfigurationToNodeEventBodyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeployConfigurationToNodeEventBodyType", propOrder = { "configurationKey", "parameters", "node",
        "deployed" })
public class DeployConfigurationToNodeEventBodyType
{

    // The order is fixed as key, optional parameters, node, then Deployed.
    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // Optional, so it is null when absent and omitted when null.
    @XmlElement(name = "Parameters")
    protected ConfigurationParametersType parameters;
    // Node is a required string, but it can be null or empty without validation.
    @XmlElement(name = "Node", required = true)
    protected String node;
    // Primitive, so a missing Deployed element reads as false.
    @XmlElement(name = "Deployed")
    protected boolean deployed;

    /**
     * Gets the value of the configurationKey property.
     *
     * @return
     *     possible object is
     *     {@link ConfigurationKeyType }
     *
     */
    public ConfigurationKeyType getConfigurationKey() {
        // Null when the key was missing.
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
        // Callers must handle null, since Parameters is optional.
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

    /**
     * Gets the value of the node property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNode() {
        // Null when Node was absent, or an empty string for an empty element.
        return node;
    }

    /**
     * Sets the value of the node property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNode(String value) {
        // Stored without trimming or checks.
        this.node = value;
    }

    /**
     * Gets the value of the deployed property.
     *
     */
    public boolean isDeployed() {
        // Absent and false cannot be told apart.
        return deployed;
    }

    /**
     * Sets the value of the deployed property.
     *
     */
    public void setDeployed(boolean value) {
        // Always marshalled, even when false.
        this.deployed = value;
    }

}
