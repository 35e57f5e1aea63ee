/*
 * Identifies the trigger to remove by name and group, written in that order. TriggerType leaves
 * the group optional, but here the schema marks both elements required. Unmarshalling without
 * validation still leaves a missing one null.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobUnscheduleRequestBodyType", propOrder = { "triggerName", "triggerGroup" })
public class JobUnscheduleRequestBodyType {

	@XmlElement(name = "TriggerName", required = true)
	protected String triggerName;
	@XmlElement(name = "TriggerGroup", required = true)
	protected String triggerGroup;

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String value) {
		this.triggerName = value;
	}

	public String getTriggerGroup() {
		return triggerGroup;
	}

	public void setTriggerGroup(String value) {
		this.triggerGroup = value;
	}

}
