package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Details of failures from an eXtreme Scale aggregator based model purge run on
 * a partition
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtremeScalePurgePartitionFailure", propOrder = { "stackTrace" })
public class ExtremeScalePurgePartitionFailure {

    // StackTrace is written as a child element, while Partition and ServerName are written as
    // attributes.
    @XmlElement(name = "StackTrace", required = true)
    protected String stackTrace;
    // Partition is a primitive int, so a missing attribute reads as 0, which is also a valid
    // partition number.
    @XmlAttribute(name = "Partition", required = true)
    protected int partition;
    @XmlAttribute(name = "ServerName", required = true)
    protected String serverName;

    /**
     * Gets the stack trace of the failure
     * 
     * @return possible object is {@link String }
     *
     */
    public String getStackTrace() {
        return stackTrace;
    }

    /**
     * Set stack trace
     * 
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setStackTrace(String value) {
        this.stackTrace = value;
    }

    /**
     * Value of the partition that failed
     * 
     */
    public int getPartition() {
        return partition;
    }

    /**
     * Sets the value of the partition property.
     * 
     */
    public void setPartition(int value) {
        this.partition = value;
    }

    /**
     * value of the server that failed
     * 
     * @return possible object is {@link String }
     *
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Sets the value of the serverName property.
     * 
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setServerName(String value) {
        this.serverName = value;
    }

}
