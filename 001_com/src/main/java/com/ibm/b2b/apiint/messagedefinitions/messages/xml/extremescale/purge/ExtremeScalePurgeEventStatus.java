package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status of the eXtreme Scale purge process
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtremeScalePurgeEventStatus", propOrder = { "purgeCount",
		"status", "keyFailures", "partitionFailures" })
public class ExtremeScalePurgeEventStatus {

	// PurgeCount is a primitive int, so a missing element reads as 0, and totals beyond the int
	// range overflow.
	@XmlElement(name = "PurgeCount")
	protected int purgeCount;
	// This is the required SUCCESS or FAILURE result of the purge.
	@XmlElement(name = "Status", required = true)
	protected ExtremeScalePurgeStatus status;
	// Both failure lists are optional; an absent element gives an empty list through the getter,
	// never null.
	@XmlElement(name = "KeyFailures")
	protected List<ExtremeScalePurgeKeyFailure> keyFailures;
	@XmlElement(name = "PartitionFailures")
	protected List<ExtremeScalePurgePartitionFailure> partitionFailures;

	/**
	 * Total sum of records purged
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
	 * status of the eXtreme Scale purge
	 * 
	 * @return possible object is {@link ExtremeScalePurgeStatus }
	 *
	 */
	public ExtremeScalePurgeStatus getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link ExtremeScalePurgeStatus }
	 *
	 */
	public void setStatus(ExtremeScalePurgeStatus value) {
		this.status = value;
	}

	/**
	 * List of all eXtreme Scale keys than could not be purged due to an error
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the keyFailures property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getKeyFailures().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ExtremeScalePurgeKeyFailure }
	 *
	 */
	public List<ExtremeScalePurgeKeyFailure> getKeyFailures() {
		// The list is created lazily, so even an event with no key failures returns an empty list,
		// never null.
		if (keyFailures == null) {
			keyFailures = new ArrayList<ExtremeScalePurgeKeyFailure>();
		}
		return this.keyFailures;
	}

	/**
	 * List of eXtreme Scale partitions failures for aggregator model grids
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the partitionFailures property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPartitionFailures().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ExtremeScalePurgePartitionFailure }
	 *
	 */
	public List<ExtremeScalePurgePartitionFailure> getPartitionFailures() {
		// The partition failure list is created lazily in the same way as the key failure list.
		if (partitionFailures == null) {
			partitionFailures = new ArrayList<ExtremeScalePurgePartitionFailure>();
		}
		return this.partitionFailures;
	}

}
