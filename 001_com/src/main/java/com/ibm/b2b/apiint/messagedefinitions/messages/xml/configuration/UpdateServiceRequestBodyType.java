/*
 * Holds the body of a service update request: the configuration key, the parameters to apply and
 * the target node id, written in that order. All three are marked required, and JAXB reads and
 * writes the fields directly.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationParametersType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters sits between the key and NodeId here, so element order on output follows this list,
 * not the field order below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateServiceRequestBodyType", propOrder = {
    "configurationKey",
    "parameters",
    "nodeId"
})
public class UpdateServiceRequestBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // Required here, unlike the optional Parameters in the configuration update body, though a
    // null value is still omitted on marshal rather than rejected.
    @XmlElement(name = "Parameters", required = true)
    protected ConfigurationParametersType parameters;
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;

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

}
