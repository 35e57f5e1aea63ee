package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberStatusEnumType;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * Configuration data for a member
 * 
 * <p>Java class for MemberConfigurationDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemberConfigurationDataType", propOrder = {
    "memberId",
    "version",
    "memberName",
    "memberType",
    "hostName",
    "ipAddress",
    "queueName",
    "status",
    "lastUpdatedTS",
    "lastHeartbeatTS"
})
public class MemberConfigurationDataType {

    // Optional element, omitted when null; unlike the heartbeat body, the ID is not required here.
    @XmlElement(name = "MemberId")
    protected String memberId;
    @XmlElement(name = "Version")
    protected String version;
    // Name, type, host and queue are required in the schema, but JAXB does not enforce that at
    // runtime.
    @XmlElement(name = "MemberName", required = true)
    protected String memberName;
    @XmlElement(name = "MemberType", required = true)
    protected MEGMemberEnumType memberType;
    @XmlElement(name = "HostName", required = true)
    protected String hostName;
    // The field is ipAddress but the accessors are getIPAddress and setIPAddress, and the element
    // is IPAddress.
    @XmlElement(name = "IPAddress")
    protected String ipAddress;
    // Holds the queue name; the heartbeat body carries it as LogicalQueueName.
    @XmlElement(name = "QueueName", required = true)
    protected String queueName;
    @XmlElement(name = "Status")
    protected MEGMemberStatusEnumType status;
    // Declared as a String in XML and converted through Adapter1 as an xs:dateTime; a null
    // Calendar is omitted from the output.
    @XmlElement(name = "LastUpdatedTS", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar lastUpdatedTS;
    // Same String-to-Calendar conversion as LastUpdatedTS.
    @XmlElement(name = "LastHeartbeatTS", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar lastHeartbeatTS;

    /**
     * Gets the value of the memberId property.
     * 
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * Sets the value of the memberId property.
     * 
     */
    public void setMemberId(String value) {
        this.memberId = value;
    }

    /**
     * Gets the value of the version property.
     * 
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(String value) {
        this.version = value;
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
     * Gets the value of the memberType property.
     * 
     * @return
     *     possible object is
     *     {@link MEGMemberEnumType }
     *     
     */
    public MEGMemberEnumType getMemberType() {
        return memberType;
    }

    /**
     * Sets the value of the memberType property.
     * 
     * @param value
     *     allowed object is
     *     {@link MEGMemberEnumType }
     *     
     */
    public void setMemberType(MEGMemberEnumType value) {
        this.memberType = value;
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
     * Gets the value of the queueName property.
     * 
     */
    public String getQueueName() {
        return queueName;
    }

    /**
     * Sets the value of the queueName property.
     * 
     */
    public void setQueueName(String value) {
        this.queueName = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link MEGMemberStatusEnumType }
     *     
     */
    public MEGMemberStatusEnumType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link MEGMemberStatusEnumType }
     *     
     */
    public void setStatus(MEGMemberStatusEnumType value) {
        this.status = value;
    }

    /**
     * Gets the value of the lastUpdatedTS property.
     * 
     */
    public Calendar getLastUpdatedTS() {
        // The returned Calendar is the stored instance, so changing it changes this object.
        return lastUpdatedTS;
    }

    /**
     * Sets the value of the lastUpdatedTS property.
     * 
     */
    public void setLastUpdatedTS(Calendar value) {
        // Stores the caller's Calendar as is, so later changes by the caller show here.
        this.lastUpdatedTS = value;
    }

    /**
     * Gets the value of the lastHeartbeatTS property.
     * 
     */
    public Calendar getLastHeartbeatTS() {
        return lastHeartbeatTS;
    }

    /**
     * Sets the value of the lastHeartbeatTS property.
     * 
     */
    public void setLastHeartbeatTS(Calendar value) {
        this.lastHeartbeatTS = value;
    }

}
