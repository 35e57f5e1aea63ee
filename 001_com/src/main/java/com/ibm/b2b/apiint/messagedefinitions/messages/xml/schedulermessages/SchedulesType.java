/*
 * Wraps a repeated Schedule element. Each entry pairs a job's details with an optional trigger, in
 * the same shape and order as a scheduling request body.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SchedulesType", propOrder = { "schedule" })
public class SchedulesType {

	@XmlElement(name = "Schedule")
	protected List<Schedule> schedule;

	// Creates the list on the first call and returns that live list. Because there is no setter,
	// callers add entries through it. A fresh SchedulesType yields an empty list, and later calls
	// return that same list.
	public List<Schedule> getSchedule() {
		if (schedule == null) {
			schedule = new ArrayList<SchedulesType.Schedule>();
		}
		return this.schedule;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "jobDetails", "trigger" })
	public static class Schedule {

		@XmlElement(name = "JobDetails", required = true)
		protected JobDetailsType jobDetails;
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

}
