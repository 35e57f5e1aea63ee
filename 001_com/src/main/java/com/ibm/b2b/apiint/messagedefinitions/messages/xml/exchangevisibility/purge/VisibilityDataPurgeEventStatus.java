package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for VisibilityDataPurgeEventStatus complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisibilityDataPurgeEventStatus", propOrder = { "purgeCount", "status", "stackTrace" })
public class VisibilityDataPurgeEventStatus {

    // This is a primitive, so an absent PurgeCount element reads as 0 and is always written on
    // marshal, even when no count was set.
    @XmlElement(name = "PurgeCount")
    protected int purgeCount;
    // A Status value other than SUCCESS or FAILURE cannot bind to the enum and is left null when
    // unmarshalled.
    @XmlElement(name = "Status", required = true)
    protected VisibilityDataPurgeStatus status;
    // This is optional and is written only when non-null, which is presumably on failure.
    @XmlElement(name = "StackTrace")
    protected String stackTrace;

    /**
     * Gets the value of the purgeCount property.
     * 
     */
    public int getPurgeCount() {
	return purgeCount;
    }

    /**
     * Sets the value of the purgeCount property.
     * 
     */
    public void setPurgeCount(int value) {
	this.purgeCount = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link VisibilityDataPurgeStatus }
     * 
     */
    public VisibilityDataPurgeStatus getStatus() {
	return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *            allowed object is {@link VisibilityDataPurgeStatus }
     * 
     */
    public void setStatus(VisibilityDataPurgeStatus value) {
	this.status = value;
    }

    /**
     * Gets the value of the stackTrace property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStackTrace() {
	return stackTrace;
    }

    /**
     * Sets the value of the stackTrace property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStackTrace(String value) {
	this.stackTrace = value;
    }
}
