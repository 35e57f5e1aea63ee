/*
 * Holds the body of a ServiceStatusEvent: a configuration key, a node id and one boolean status.
 * propOrder writes them as ConfigurationKey, NodeId and ServiceStatus, in that order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceStatusEventBodyType", propOrder = {
    "configurationKey",
    "nodeId",
    "serviceStatus"
})
public class ServiceStatusEventBodyType {

    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;
    // This flag is a primitive, so it defaults to false and is always written out. An incoming
    // message that omits ServiceStatus reads back as false, which cannot be told apart from an
    // explicit false.
    @XmlElement(name = "ServiceStatus")
    protected boolean serviceStatus;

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

    public boolean isServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(boolean value) {
        this.serviceStatus = value;
    }

}
