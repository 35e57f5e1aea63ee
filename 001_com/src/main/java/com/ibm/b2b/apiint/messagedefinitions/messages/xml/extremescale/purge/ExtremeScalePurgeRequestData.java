package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso pulls the OlderThan and Aggregator subclasses into the JAXB context; a new subclass
 * must be added there, or it cannot be unmarshalled as a body.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtremeScalePurgeRequestData", propOrder = { "gridName",
		"mapName", "batchSize", "maxRecords", "timeout" })
@XmlSeeAlso({ ExtremeScalePurgeOlderThanRequestData.class,
		ExtremeScalePurgeAggregatorRequestData.class })
public class ExtremeScalePurgeRequestData {

	@XmlElement(name = "GridName", required = true)
	protected String gridName;
	@XmlElement(name = "MapName", required = true)
	protected String mapName;
	// BatchSize, MaxRecords and Timeout are boxed Integers, so null means the element was not
	// supplied, unlike the int fields elsewhere.
	@XmlElement(name = "BatchSize")
	protected Integer batchSize;
	@XmlElement(name = "MaxRecords")
	protected Integer maxRecords;
	@XmlElement(name = "Timeout")
	protected Integer timeout;

	/**
	 * Retrieves the value of the gridName property.
	 * 
	 * @return possible object is {@link String }
	 *
	 */
	public String getGridName() {
		return gridName;
	}

	/**
	 * Sets the value of the gridName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setGridName(String value) {
		this.gridName = value;
	}

	/**
	 * Retrieves the value of the mapName property.
	 * 
	 * @return possible object is {@link String }
	 *
	 */
	public String getMapName() {
		return mapName;
	}

	/**
	 * Sets the value of the mapName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setMapName(String value) {
		this.mapName = value;
	}

	/**
	 * Retrieves the value of the batchSize property.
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
	 * Retrieves the value of the maxRecords property.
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
	 * Retrieves the value of the timeout property.
	 * 
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getTimeout() {
		return timeout;
	}

	/**
	 * Sets the value of the timeout property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setTimeout(Integer value) {
		this.timeout = value;
	}

}
