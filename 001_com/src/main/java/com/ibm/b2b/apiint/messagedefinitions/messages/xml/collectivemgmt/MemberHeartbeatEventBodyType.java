package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Event for collective member heartbeat
 * 
 * <p>Java class for MemberHeartbeatEventBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemberHeartbeatEventBodyType", propOrder = {
    "memberID",
    "memberName",
    "hostName",
    "ipAddress",
    "logicalQueueName"
})
public class MemberHeartbeatEventBodyType {

    // Every element here is required in the schema, but the setters accept null and JAXB marshals
    // without checking.
    @XmlElement(name = "MemberID", required = true)
    protected String memberID;
    @XmlElement(name = "MemberName", required = true)
    protected String memberName;
    @XmlElement(name = "HostName", required = true)
    protected String hostName;
    // The field is ipAddress, but the accessors and the element are named IPAddress.
    @XmlElement(name = "IPAddress", required = true)
    protected String ipAddress;
    // The XML name is LogicalQueueName; the configuration data carries the same kind of value as
    // QueueName.
    @XmlElement(name = "LogicalQueueName", required = true)
    protected String logicalQueueName;

    /**
     * Gets the value of the memberID property.
     * 
     */
    public String getMemberID() {
        return memberID;
    }

    /**
     * Sets the value of the memberID property.
     * 
     */
    public void setMemberID(String value) {
        // Stored as given, with no format check on the ID.
        this.memberID = value;
    }

    /**
     * Gets the value of the memberName property.
     * 
     */
    public String getMemberName() {
        return memberName;
    }

    /**
     * Sets the value of the memberName property.
     * 
     */
    public void setMemberName(String value) {
        this.memberName = value;
    }

    /**
     * Gets the value of the hostName property.
     * 
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the value of the hostName property.
     * 
     */
    public void setHostName(String value) {
        this.hostName = value;
    }

    /**
     * Gets the value of the ipAddress property.
     * 
     */
    public String getIPAddress() {
        return ipAddress;
    }

    /**
     * Sets the value of the ipAddress property.
     * 
     */
    public void setIPAddress(String value) {
        this.ipAddress = value;
    }

    /**
     * Gets the value of the logicalQueueName property.
     * 
     */
    public String getLogicalQueueName() {
        return logicalQueueName;
    }

    /**
     * Sets the value of the logicalQueueName property.
     * 
     */
    public void setLogicalQueueName(String value) {
        this.logicalQueueName = value;
    }

}
