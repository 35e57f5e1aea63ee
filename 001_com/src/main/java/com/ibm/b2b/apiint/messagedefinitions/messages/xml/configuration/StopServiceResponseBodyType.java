/*
 * Holds the body of a stop-service response, bound to XML by JAXB: the configuration key, the node
 * id and a flag, written as ConfigurationKey, NodeId and RequestInProcess elements in that order.
 * Because access is by field, JAXB reads and writes the fields directly; the getters and setters
 * serve only Java callers.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Each propOrder entry must match a field name exactly, so renaming a field without updating this
 * list makes JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StopServiceResponseBodyType", propOrder = {
    "configurationKey",
    "nodeId",
    "requestInProcess"
})
public class StopServiceResponseBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;
    // As a primitive this stays false when the element is absent from the XML, so a missing
    // element reads the same as an explicit false.
    @XmlElement(name = "RequestInProcess")
    protected boolean requestInProcess;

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

    public boolean isRequestInProcess() {
        return requestInProcess;
    }

    public void setRequestInProcess(boolean value) {
        this.requestInProcess = value;
    }

}
