package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigurationAgentHeartbeatEventBodyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationAgentHeartbeatEventBodyType", propOrder = { "nodeId", "queueName" })
public class ConfigurationAgentHeartbeatEventBodyType
{

    // Both elements are required strings, and propOrder fixes NodeId before QueueName in the
    // output.
    @XmlElement(name = "NodeId", required = true)
    protected String nodeId;
    // Without schema validation a missing QueueName unmarshals as null rather than failing.
    @XmlElement(name = "QueueName", required = true)
    protected String queueName;

    /**
     * Gets the value of the nodeId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNodeId() {
        // Null when NodeId was absent, and an empty element yields an empty string.
        return nodeId;
    }

    /**
     * Sets the value of the nodeId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNodeId(String value) {
        // No check is made here, so a null value gives output lacking a required element.
        this.nodeId = value;
    }

    /**
     * Gets the value of the queueName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getQueueName() {
        // Null when QueueName was absent from the message.
        return queueName;
    }

    /**
     * Sets the value of the queueName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setQueueName(String value) {
        // The value is stored exactly as given, with no trimming or validation.
        this.queueName = value;
    }

}
