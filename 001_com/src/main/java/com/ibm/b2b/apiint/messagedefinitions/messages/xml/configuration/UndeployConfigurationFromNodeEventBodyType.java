/*
 * Holds the body of an undeploy-from-node event: the configuration key, the node and an undeployed
 * flag, in that element order. JAXB binds the fields directly. Unlike the other node-carrying
 * bodies here, the node is written as a Node element rather than NodeId.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UndeployConfigurationFromNodeEventBodyType", propOrder = {
    "configurationKey",
    "node",
    "undeployed"
})
public class UndeployConfigurationFromNodeEventBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // The element name is Node, not NodeId, so XML producers and consumers must use that exact tag
    // or the value is not bound.
    @XmlElement(name = "Node", required = true)
    protected String node;
    // A primitive, so it reads false both when the node was not undeployed and when the Undeployed
    // element is absent.
    @XmlElement(name = "Undeployed")
    protected boolean undeployed;

    public ConfigurationKeyType getConfigurationKey() {
        return configurationKey;
    }

    public void setConfigurationKey(ConfigurationKeyType value) {
        this.configurationKey = value;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String value) {
        this.node = value;
    }

    public boolean isUndeployed() {
        return undeployed;
    }

    public void setUndeployed(boolean value) {
        this.undeployed = value;
    }

}
