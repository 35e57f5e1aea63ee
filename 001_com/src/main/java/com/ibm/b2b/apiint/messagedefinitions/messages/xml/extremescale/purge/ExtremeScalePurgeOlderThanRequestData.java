package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TimeInUnit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request for purging entries from an eXtreme Scale grid based on a specificed
 * maximum age
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtremeScalePurgeOlderThanRequestData", propOrder = { "olderThan" })
public class ExtremeScalePurgeOlderThanRequestData extends
		ExtremeScalePurgeRequestData {

	// OlderThan is a required maximum age expressed as a TimeInUnit, which is defined elsewhere.
	@XmlElement(name = "OlderThan", required = true)
	protected TimeInUnit olderThan;

	/**
	 * Retrieve maximum age
	 * 
	 * @return possible object is {@link TimeInUnit }
	 *
	 */
	public TimeInUnit getOlderThan() {
		return olderThan;
	}

	/**
	 * Sets the value of the olderThan property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeInUnit }
	 *
	 */
	public void setOlderThan(TimeInUnit value) {
		this.olderThan = value;
	}

}
