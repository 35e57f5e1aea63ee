package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.NodeListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeployConfigurationStatusEventBodyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeployConfigurationStatusEventBodyType", propOrder = { "configurationKey", "deployedNodes",
        "failedNodes" })
public class DeployConfigurationStatusEventBodyType
{

    // Key, deployed list and failed list are all required, and are emitted in this order.
    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // Both node lists are required elements, but either can unmarshal as null without validation.
    @XmlElement(name = "DeployedNodes", required = true)
    protected NodeListType deployedNodes;
    // This is a separate list from deployedNodes, and nothing here checks that the two lists do
    // not overlap.
    @XmlElement(name = "FailedNodes", required = true)
    protected NodeListType failedNodes;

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
     * Gets the value of the deployedNodes property.
     *
     * @return
     *     possible object is
     *     {@link NodeListType }
     *
     */
    public NodeListType getDeployedNodes() {
        // Callers should check for null before reading the list.
        return deployedNodes;
    }

    /**
     * Sets the value of the deployedNodes property.
     *
     * @param value
     *     allowed object is
     *     {@link NodeListType }
     *
     */
    public void setDeployedNodes(NodeListType value) {
        // Null drops the required DeployedNodes element.
        this.deployedNodes = value;
    }

    /**
     * Gets the value of the failedNodes property.
     *
     * @return
     *     possible object is
     *     {@link NodeListType }
     *
     */
    public NodeListType getFailedNodes() {
        // Null when FailedNodes was absent.
        return failedNodes;
    }

    /**
     * Sets the value of the failedNodes property.
     *
     * @param value
     *     allowed object is
     *     {@link NodeListType }
     *
     */
    public void setFailedNodes(NodeListType value) {
        // Null drops the required FailedNodes element.
        this.failedNodes = value;
    }

}
