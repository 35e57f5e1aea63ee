/*
 * Holds the body of a stop request, naming the configuration by key and the node by id in that
 * element order. It has the same fields as the start request body, and both are declared required
 * while the setters accept null.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StopServiceRequestBodyType", propOrder = {
    "configurationKey",
    "nodeId"
})
public class StopServiceRequestBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // The node id is a plain string, and nothing here checks it against any known node.
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;

    public ConfigurationKeyType getConfigurationKey() {
        return configurationKey;
    }

    public void setConfigurationKey(ConfigurationKeyType value) {
        this.configurationKey = value;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String value) {
        this.nodeId = value;
    }

}
