/*
 * Body of a schedule listing request, naming the group whose schedules are wanted in a required
 * GroupName element. The field stays null if that element is missing and no schema validation
 * runs.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScheduleListRequestBodyType", propOrder = { "groupName" })
public class ScheduleListRequestBodyType {

	@XmlElement(name = "GroupName", required = true)
	protected String groupName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String value) {
		this.groupName = value;
	}

}
