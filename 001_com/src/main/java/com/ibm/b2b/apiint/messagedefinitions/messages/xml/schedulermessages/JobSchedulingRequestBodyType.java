/*
 * Body of a scheduling request, pairing the required JobDetails with an optional Trigger, in that
 * element order. SchedulesType.Schedule uses the same two fields in the same order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobSchedulingRequestBodyType", propOrder = { "jobDetails", "trigger" })
public class JobSchedulingRequestBodyType {

	@XmlElement(name = "JobDetails", required = true)
	protected JobDetailsType jobDetails;
	// Optional, so a request without a Trigger element unmarshals with this field null.
	@XmlElement(name = "Trigger")
	protected TriggerType trigger;

	public JobDetailsType getJobDetails() {
		return jobDetails;
	}

	public void setJobDetails(JobDetailsType value) {
		this.jobDetails = value;
	}

	public TriggerType getTrigger() {
		return trigger;
	}

	public void setTrigger(TriggerType value) {
		this.trigger = value;
	}

}
