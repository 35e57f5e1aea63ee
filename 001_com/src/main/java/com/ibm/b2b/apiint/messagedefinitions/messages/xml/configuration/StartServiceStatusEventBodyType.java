/*
 * Holds the body of a start status event. Besides the configuration key and node id, it carries
 * the configuration's Parameters and a Started flag, marshalled in the order key, parameters, node
 * id, started.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationParametersType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StartServiceStatusEventBodyType", propOrder = {
    "configurationKey",
    "parameters",
    "nodeId",
    "started"
})
public class StartServiceStatusEventBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // propOrder places Parameters between ConfigurationKey and NodeId. Reordering propOrder
    // changes the element order on the wire, which readers of this exact sequence would notice.
    @XmlElement(name = "Parameters", required = true)
    protected ConfigurationParametersType parameters;
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;
    // Like the other flags in these bodies, this is a primitive. It is false until set, and an
    // input message without a Started element also reads as false.
    @XmlElement(name = "Started")
    protected boolean started;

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

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean value) {
        this.started = value;
    }

}
