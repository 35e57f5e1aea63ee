/*
 * Holds the content of the service status update event: a configuration key, its parameters, a
 * node id and an updated flag, written as child elements in exactly that order. JAXB binds the
 * fields directly, and each setter only stores its argument, with no check for null or empty
 * values.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationParametersType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateServiceStatusEventBodyType", propOrder = { "configurationKey", "parameters", "nodeId", "updated" })
public class UpdateServiceStatusEventBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    @XmlElement(name = "Parameters", required = true)
    protected ConfigurationParametersType parameters;
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;
    // A primitive boolean, so the field reads false both when the Updated element is absent and
    // before setUpdated is called; a missing flag cannot be told apart from false.
    @XmlElement(name = "Updated")
    protected boolean updated;


    public ConfigurationKeyType getConfigurationKey() {
        return configurationKey;
    }

    public void setConfigurationKey(ConfigurationKeyType value) {
        this.configurationKey = value;
    }

    public ConfigurationParametersType getParameters() {
        return parameters;
    }

    public void setParameters(ConfigurationParametersType value) {
        this.parameters = value;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String value) {
        this.nodeId = value;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean value) {
        this.updated = value;
    }
}
