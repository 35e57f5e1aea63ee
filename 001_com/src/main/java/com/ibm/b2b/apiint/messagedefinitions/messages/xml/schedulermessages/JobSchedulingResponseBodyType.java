/*
 * Reports the outcome of scheduling as a boolean flag and a trigger key string.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobSchedulingResponseBodyType", propOrder = { "isScheduled", "triggerKey" })
public class JobSchedulingResponseBodyType {

	// There is no XmlElement annotation, so the element is named after the field, isScheduled. As
	// a primitive, it reads false when the element is absent.
	protected boolean isScheduled;
	protected String triggerKey;

	public boolean isIsScheduled() {
		return isScheduled;
	}

	public void setIsScheduled(boolean value) {
		this.isScheduled = value;
	}

	public String getTriggerKey() {
		return triggerKey;
	}

	public void setTriggerKey(String value) {
		this.triggerKey = value;
	}

}
