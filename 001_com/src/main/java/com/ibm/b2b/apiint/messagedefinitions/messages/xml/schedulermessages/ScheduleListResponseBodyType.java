/*
 * Body of a schedule listing response. It wraps the required Schedules container that holds the
 * list of Schedule entries, each a job's details with an optional trigger.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScheduleListResponseBodyType", propOrder = { "schedules" })
public class ScheduleListResponseBodyType {

	@XmlElement(name = "Schedules", required = true)
	protected SchedulesType schedules;

	public SchedulesType getSchedules() {
		return schedules;
	}

	public void setSchedules(SchedulesType value) {
		this.schedules = value;
	}

}
