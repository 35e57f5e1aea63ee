/*
 * Carries a single flag saying whether the unschedule took effect.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobUnscheduleResponseBodyType", propOrder = { "isUnScheduled" })
public class JobUnscheduleResponseBodyType {

	// Bound as an element named isUnScheduled after the field. Input without that element leaves
	// it false.
	protected boolean isUnScheduled;

	public boolean isIsUnScheduled() {
		return isUnScheduled;
	}

	public void setIsUnScheduled(boolean value) {
		this.isUnScheduled = value;
	}

}
