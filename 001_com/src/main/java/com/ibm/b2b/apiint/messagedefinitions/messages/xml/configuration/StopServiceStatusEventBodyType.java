/*
 * Carries the body of a stop-service status event: the configuration key, the node id and whether
 * the service stopped, written as ConfigurationKey, NodeId and Stopped in that order. JAXB binds
 * the fields directly, and the accessors only pass values through unchanged.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StopServiceStatusEventBodyType", propOrder = {
    "configurationKey",
    "nodeId",
    "stopped"
})
public class StopServiceStatusEventBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;
    // Defaults to false, so an event whose Stopped element is missing unmarshals exactly like one
    // reporting that the service did not stop.
    @XmlElement(name = "Stopped")
    protected boolean stopped;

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

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean value) {
        this.stopped = value;
    }

}
