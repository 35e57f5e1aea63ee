package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * status summary information which defines the current status of a job
 *
 *
 * <p>
 * Java class for StatusSummary complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="StatusSummary">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}Job"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}Type"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}Status"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}SubmitTime"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}ExecutionTime"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}CompletionTime"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}StatusReportReference"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}DataReference"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusSummary", propOrder = { "job", "type", "status",
		"submitTime", "executionTime", "completionTime",
		"statusReportReference", "dataReference" })
public class StatusSummary {

	// Every field is marked required, but that only affects the generated schema and validation. A
	// null field set through the setters simply omits the element on marshal.
	@XmlElement(name = "Job", required = true)
	protected Job job;
	@XmlElement(name = "Type", required = true)
	protected ExecutionType type;
	@XmlElement(name = "Status", required = true)
	protected Status status;
	// The XML type is declared as String, and Adapter1 converts between that string and Calendar.
	// The parsing and formatting of the dateTime text therefore depend entirely on Adapter1.
	@XmlElement(name = "SubmitTime", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar submitTime;
	// This uses the same Adapter1 conversion as submitTime. The code does not enforce any order
	// between the submit, execution and completion times.
	@XmlElement(name = "ExecutionTime", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar executionTime;
	// The completion time is also required by the schema even though it is held as a nullable
	// Calendar. Nothing here checks it against executionTime.
	@XmlElement(name = "CompletionTime", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar completionTime;
	// The status report reference and the data reference share the DataReference type. Only the
	// element name, StatusReportReference or DataReference, tells them apart on the wire.
	@XmlElement(name = "StatusReportReference", required = true)
	protected DataReference statusReportReference;
	@XmlElement(name = "DataReference", required = true)
	protected DataReference dataReference;

	/**
	 * Gets the value of the job property.
	 * 
	 * @return possible object is {@link Job }
	 * 
	 */
	public Job getJob() {
		return job;
	}

	/**
	 * Sets the value of the job property.
	 * 
	 * @param value
	 *          allowed object is {@link Job }
	 * 
	 */
	public void setJob(Job value) {
		this.job = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link ExecutionType }
	 * 
	 */
	public ExecutionType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *          allowed object is {@link ExecutionType }
	 * 
	 */
	public void setType(ExecutionType value) {
		this.type = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link Status }
	 * 
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *          allowed object is {@link Status }
	 * 
	 */
	public void setStatus(Status value) {
		this.status = value;
	}

	/**
	 * Gets the value of the submitTime property.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getSubmitTime() {
		// This returns the held Calendar instance itself, not a copy, so changing it alters this
		// object's state.
		return submitTime;
	}

	/**
	 * Sets the value of the submitTime property.
	 * 
	 * @param value
	 *          allowed object is {@link Calendar }
	 * 
	 */
	public void setSubmitTime(Calendar value) {
		// The Calendar is stored as given with no copy, so later changes by the caller show up
		// here.
		this.submitTime = value;
	}

	/**
	 * Gets the value of the executionTime property.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getExecutionTime() {
		return executionTime;
	}

	/**
	 * Sets the value of the executionTime property.
	 * 
	 * @param value
	 *          allowed object is {@link Calendar }
	 * 
	 */
	public void setExecutionTime(Calendar value) {
		this.executionTime = value;
	}

	/**
	 * Gets the value of the completionTime property.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getCompletionTime() {
		return completionTime;
	}

	/**
	 * Sets the value of the completionTime property.
	 * 
	 * @param value
	 *          allowed object is {@link Calendar }
	 * 
	 */
	public void setCompletionTime(Calendar value) {
		this.completionTime = value;
	}

	/**
	 * Gets the value of the statusReportReference property.
	 * 
	 * @return possible object is {@link DataReference }
	 * 
	 */
	public DataReference getStatusReportReference() {
		return statusReportReference;
	}

	/**
	 * Sets the value of the statusReportReference property.
	 * 
	 * @param value
	 *          allowed object is {@link DataReference }
	 * 
	 */
	public void setStatusReportReference(DataReference value) {
		this.statusReportReference = value;
	}

	/**
	 * Gets the value of the dataReference property.
	 * 
	 * @return possible object is {@link DataReference }
	 * 
	 */
	public DataReference getDataReference() {
		return dataReference;
	}

	/**
	 * Sets the value of the dataReference property.
	 * 
	 * @param value
	 *          allowed object is {@link DataReference }
	 * 
	 */
	public void setDataReference(DataReference value) {
		this.dataReference = value;
	}
}
