package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for VisibilityDataPurgeRequestParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisibilityDataPurgeRequestParameters", propOrder = { "visibilityDataToPurge", "batchSize", "maxRecords", "auditableDataWriteLocation" })
@XmlSeeAlso({ VisibilityDataPurgeOlderThanRequestParameters.class })
public class VisibilityDataPurgeRequestParameters {

    // NormalizedStringAdapter turns tabs, CR and LF into spaces on unmarshal, so "A\tB" is read as
    // "A B".
    @XmlElement(name = "VisibilityDataToPurge", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String visibilityDataToPurge;
    // BatchSize and MaxRecords are Integer rather than int, so when absent they read as null
    // instead of 0; callers must handle null.
    @XmlElement(name = "BatchSize")
    protected Integer batchSize;
    @XmlElement(name = "MaxRecords")
    protected Integer maxRecords;
    // This is optional; when null, no element is written.
    @XmlElement(name = "AuditableDataWriteLocation")
    protected String auditableDataWriteLocation;

    /**
     * Gets the value of the visibilityDataToPurge property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVisibilityDataToPurge() {
	return visibilityDataToPurge;
    }

    /**
     * Sets the value of the visibilityDataToPurge property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setVisibilityDataToPurge(String value) {
	this.visibilityDataToPurge = value;
    }

    /**
     * Gets the value of the batchSize property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getBatchSize() {
	return batchSize;
    }

    /**
     * Sets the value of the batchSize property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setBatchSize(Integer value) {
	this.batchSize = value;
    }

    /**
     * Gets the value of the maxRecords property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getMaxRecords() {
	return maxRecords;
    }

    /**
     * Sets the value of the maxRecords property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setMaxRecords(Integer value) {
	this.maxRecords = value;
    }

    /**
     * Gets the value of the auditableDataWriteLocation property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAuditableDataWriteLocation() {
	return auditableDataWriteLocation;
    }

    /**
     * Sets the value of the auditableDataWriteLocation property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAuditableDataWriteLocation(String value) {
	this.auditableDataWriteLocation = value;
    }
}
