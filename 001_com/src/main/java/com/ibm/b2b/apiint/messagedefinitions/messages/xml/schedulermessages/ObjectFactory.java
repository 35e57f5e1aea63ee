/*
 * Registers the schedulermessages types with JAXB. The XmlRegistry annotation lets a JAXBContext
 * built for this package discover the bound classes through the return types of these factory
 * methods. Each method returns a new empty instance with no fields set, so callers must fill in
 * the required elements themselves. Nested types get method names that join the outer and inner
 * class names, as in createTriggerTypeSimpleTrigger.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public JobDetailsType createJobDetailsType() {
		return new JobDetailsType();
	}

	/**
	 * The returned JobData has neither payload element set.
	 */
	public JobDetailsType.JobData createJobDetailsTypeJobData() {
		return new JobDetailsType.JobData();
	}

	public TriggerType createTriggerType() {
		return new TriggerType();
	}

	public SchedulesType createSchedulesType() {
		return new SchedulesType();
	}

	public ScheduleListRequest createScheduleListRequest() {
		return new ScheduleListRequest();
	}

	public ScheduleListRequestBodyType createScheduleListRequestBodyType() {
		return new ScheduleListRequestBodyType();
	}

	public JobSchedulingResponse createJobSchedulingResponse() {
		return new JobSchedulingResponse();
	}

	public JobSchedulingResponseBodyType createJobSchedulingResponseBodyType() {
		return new JobSchedulingResponseBodyType();
	}

	public JobSchedulingRequest createJobSchedulingRequest() {
		return new JobSchedulingRequest();
	}

	public JobSchedulingRequestBodyType createJobSchedulingRequestBodyType() {
		return new JobSchedulingRequestBodyType();
	}

	public ScheduleListResponse createScheduleListResponse() {
		return new ScheduleListResponse();
	}

	public ScheduleListResponseBodyType createScheduleListResponseBodyType() {
		return new ScheduleListResponseBodyType();
	}

	public JobUnscheduleResponse createJobUnscheduleResponse() {
		return new JobUnscheduleResponse();
	}

	public JobUnscheduleResponseBodyType createJobUnscheduleResponseBodyType() {
		return new JobUnscheduleResponseBodyType();
	}

	public JobUnscheduleRequest createJobUnscheduleRequest() {
		return new JobUnscheduleRequest();
	}

	public JobUnscheduleRequestBodyType createJobUnscheduleRequestBodyType() {
		return new JobUnscheduleRequestBodyType();
	}

	/**
	 * Creates only the wrapper. Its any field stays null until a child element object is set.
	 */
	public JobDetailsType.JobData.JobDataXMessage createJobDetailsTypeJobDataJobDataXMessage() {
		return new JobDetailsType.JobData.JobDataXMessage();
	}

	public TriggerType.SimpleTrigger createTriggerTypeSimpleTrigger() {
		return new TriggerType.SimpleTrigger();
	}

	public TriggerType.CronTrigger createTriggerTypeCronTrigger() {
		return new TriggerType.CronTrigger();
	}

	public SchedulesType.Schedule createSchedulesTypeSchedule() {
		return new SchedulesType.Schedule();
	}

}
