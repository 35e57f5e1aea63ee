/*
 * Describes a job as XML: a required JobName, an optional group, description and queue name, and
 * an optional JobData payload. JobData can carry the payload in two elements: JobDataStr holds
 * untyped content, and JobDataXMessage wraps a single arbitrary child element. Nothing in these
 * classes prevents both from being set. As in the other message types, JAXB binds the fields
 * directly and the accessors only serve Java callers.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobDetailsType", propOrder = { "jobName", "jobGroup", "jobDescription", "queueName", "jobData" })
public class JobDetailsType {

	@XmlElement(name = "JobName", required = true)
	protected String jobName;
	@XmlElement(name = "JobGroup")
	protected String jobGroup;
	@XmlElement(name = "JobDescription")
	protected String jobDescription;
	@XmlElement(name = "QueueName")
	protected String queueName;
	@XmlElement(name = "JobData")
	protected JobData jobData;

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String value) {
		this.jobName = value;
	}

	public String getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(String value) {
		this.jobGroup = value;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public void setJobDescription(String value) {
		this.jobDescription = value;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String value) {
		this.queueName = value;
	}

	public JobData getJobData() {
		return jobData;
	}

	public void setJobData(JobData value) {
		this.jobData = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "jobDataStr", "jobDataXMessage" })
	public static class JobData {

		@XmlElement(name = "JobDataStr")
		protected Object jobDataStr;
		@XmlElement(name = "JobDataXMessage")
		protected JobDataXMessage jobDataXMessage;

		public Object getJobDataStr() {
			return jobDataStr;
		}

		public void setJobDataStr(Object value) {
			this.jobDataStr = value;
		}

		public JobDataXMessage getJobDataXMessage() {
			return jobDataXMessage;
		}

		public void setJobDataXMessage(JobDataXMessage value) {
			this.jobDataXMessage = value;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "any" })
		public static class JobDataXMessage {

			// With lax set, a child element whose name JAXB knows becomes its bound object, and
			// any other child stays a DOM element.
			@XmlAnyElement(lax = true)
			protected Object any;

			public Object getAny() {
				return any;
			}

			public void setAny(Object value) {
				this.any = value;
			}

		}

	}

}
