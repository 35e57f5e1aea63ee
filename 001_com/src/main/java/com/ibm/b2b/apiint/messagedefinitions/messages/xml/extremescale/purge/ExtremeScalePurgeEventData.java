package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * Details of a eXtreme Scale purge event
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtremeScalePurgeEventData", propOrder = { "gridName",
		"mapName", "startTime", "endTime", "status", "executionFailure" })
public class ExtremeScalePurgeEventData {

	// GridName and MapName are required by the schema but may still be null in Java until they are
	// set.
	@XmlElement(name = "GridName", required = true)
	protected String gridName;
	@XmlElement(name = "MapName", required = true)
	protected String mapName;
	// The times are bound as xs:dateTime strings and converted to Calendar by Adapter1; the
	// type=String.class setting must stay paired with the adapter for the conversion to work.
	@XmlElement(name = "StartTime", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar startTime;
	// EndTime uses the same adapter as StartTime; the order of propOrder fixes StartTime before
	// EndTime in the output.
	@XmlElement(name = "EndTime", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar endTime;
	// This Status wraps a count, an overall result and the failure lists; it is separate from the
	// SUCCESS and FAILURE enum.
	@XmlElement(name = "Status", required = true)
	protected ExtremeScalePurgeEventStatus status;
	// ExecutionFailure is optional and stays null when the purge raised nothing.
	@XmlElement(name = "ExecutionFailure")
	protected ExtremeScalePurgeExecutionFailure executionFailure;

	/**
	 * Name of the eXtreme Scale grid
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
	 * Name of the eXtreme Scale map being purged.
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
	 * Retrieves the value of the startTime property.
	 * 
	 * @return possible object is {@link Calendar }
	 *
	 */
	public Calendar getStartTime() {
		// The Calendar is returned by reference, so changing it changes this event.
		return startTime;
	}

	/**
	 * Sets the value of the startTime property.
	 * 
	 * @param value
	 *            allowed object is {@link Calendar }
	 *
	 */
	public void setStartTime(Calendar value) {
		this.startTime = value;
	}

	/**
	 * Retrieves the value of the endTime property.
	 * 
	 * @return possible object is {@link Calendar }
	 *
	 */
	public Calendar getEndTime() {
		return endTime;
	}

	/**
	 * Sets the value of the endTime property.
	 * 
	 * @param value
	 *            allowed object is {@link Calendar }
	 *
	 */
	public void setEndTime(Calendar value) {
		this.endTime = value;
	}

	/**
	 * Status of the eXtreme Scale purge process.
	 * 
	 * @return possible object is {@link ExtremeScalePurgeEventStatus }
	 *
	 */
	public ExtremeScalePurgeEventStatus getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link ExtremeScalePurgeEventStatus }
	 *
	 */
	public void setStatus(ExtremeScalePurgeEventStatus value) {
		this.status = value;
	}

	/**
	 * Gets the value of the executionFailure property.
	 * 
	 * @return possible object is {@link ExtremeScalePurgeExecutionFailure }
	 *
	 */
	public ExtremeScalePurgeExecutionFailure getExecutionFailure() {
		return executionFailure;
	}

	/**
	 * Sets the value of the executionFailure property.
	 * 
	 * @param value
	 *            allowed object is {@link ExtremeScalePurgeExecutionFailure }
	 *
	 */
	public void setExecutionFailure(ExtremeScalePurgeExecutionFailure value) {
		this.executionFailure = value;
	}

}
