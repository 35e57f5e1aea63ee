/*
 * Carries the body of an undeploy status event: the configuration key, then one node list for
 * undeployed nodes and one for failed nodes, in that element order. Both lists share NodeListType,
 * so the element name alone tells a consumer which outcome a node had.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.NodeListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UndeployConfigurationStatusEventBodyType", propOrder = {
    "configurationKey",
    "undeployedNodes",
    "failedNodes"
})
public class UndeployConfigurationStatusEventBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // Required in the schema, but a null list here is just left out on marshal, so readers should
    // not assume it is non-null.
    @XmlElement(name = "UndeployedNodes", required = true)
    protected NodeListType undeployedNodes;
    // Kept separate from UndeployedNodes; swapping the two setters would silently report successes
    // as failures, since both take the same type.
    @XmlElement(name = "FailedNodes", required = true)
    protected NodeListType failedNodes;

    public ConfigurationKeyType getConfigurationKey() {
        return configurationKey;
    }

    public void setConfigurationKey(ConfigurationKeyType value) {
        this.configurationKey = value;
    }

    public NodeListType getUndeployedNodes() {
        return undeployedNodes;
    }

    public void setUndeployedNodes(NodeListType value) {
        this.undeployedNodes = value;
    }

    public NodeListType getFailedNodes() {
        return failedNodes;
    }

    public void setFailedNodes(NodeListType value) {
        this.failedNodes = value;
    }

}
