/*
 * Holds the body of a start response. It has the same configuration key and node id fields as the
 * start request body, plus a RequestInProcess flag, and all three are marshalled in that order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StartServiceResponseBodyType", propOrder = {
    "configurationKey",
    "nodeId",
    "requestInProcess"
})
public class StartServiceResponseBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;
    // This flag is a primitive boolean, so it starts false in a new object and is always written
    // out. A response that never sets it therefore reports false rather than leaving the element
    // out, and an incoming response without the element also reads as false.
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
