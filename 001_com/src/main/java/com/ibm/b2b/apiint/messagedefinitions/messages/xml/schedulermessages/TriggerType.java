/*
 * Defines a trigger as XML: a required name, an optional group and description, a required
 * free-form Type string, an optional Priority, and two optional nested definitions. SimpleTrigger
 * carries a start time and repeat settings, and CronTrigger carries a cron expression. Nothing in
 * these classes ties the Type string to which nested definition is filled in, and both or neither
 * may be set. Code that consumes a trigger must therefore choose the branch itself.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriggerType", propOrder = { "triggerName", "triggerGroup", "triggerDescription", "type", "priority",
		"simpleTrigger", "cronTrigger" })
public class TriggerType {

	@XmlElement(name = "TriggerName", required = true)
	protected String triggerName;
	@XmlElement(name = "TriggerGroup")
	protected String triggerGroup;
	@XmlElement(name = "TriggerDescription")
	protected String triggerDescription;
	@XmlElement(name = "Type", required = true)
	protected String type;
	// A boxed Integer, so a missing Priority element stays null rather than zero and can be told
	// apart from an explicit value.
	@XmlElement(name = "Priority")
	protected Integer priority;
	@XmlElement(name = "SimpleTrigger")
	protected TriggerType.SimpleTrigger simpleTrigger;
	@XmlElement(name = "CronTrigger")
	protected TriggerType.CronTrigger cronTrigger;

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

	public String getTriggerDescription() {
		return triggerDescription;
	}

	public void setTriggerDescription(String value) {
		this.triggerDescription = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer value) {
		this.priority = value;
	}

	public TriggerType.SimpleTrigger getSimpleTrigger() {
		return simpleTrigger;
	}

	public void setSimpleTrigger(TriggerType.SimpleTrigger value) {
		this.simpleTrigger = value;
	}

	public TriggerType.CronTrigger getCronTrigger() {
		return cronTrigger;
	}

	public void setCronTrigger(TriggerType.CronTrigger value) {
		this.cronTrigger = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "cronExpression" })
	public static class CronTrigger {

		// Required by the schema. The string is stored as given, with no parsing or checking here.
		@XmlElement(name = "CronExpression", required = true)
		protected String cronExpression;

		public String getCronExpression() {
			return cronExpression;
		}

		public void setCronExpression(String value) {
			this.cronExpression = value;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "startTime", "repeatCount", "repeatInterval" })
	public static class SimpleTrigger {

		// On the XML side, StartTime is a string of schema type dateTime. Adapter1 converts
		// between that string and the Calendar held in this field, in both directions.
		@XmlElement(name = "StartTime", required = true, type = String.class)
		@XmlJavaTypeAdapter(Adapter1.class)
		@XmlSchemaType(name = "dateTime")
		protected Calendar startTime;
		// A primitive int, so an absent RepeatCount element leaves zero, the same value an
		// explicit zero gives.
		@XmlElement(name = "RepeatCount")
		protected int repeatCount;
		// A primitive long with no unit stated here. An absent RepeatInterval element reads as
		// zero.
		@XmlElement(name = "RepeatInterval")
		protected long repeatInterval;

		public Calendar getStartTime() {
			return startTime;
		}

		public void setStartTime(Calendar value) {
			this.startTime = value;
		}

		public int getRepeatCount() {
			return repeatCount;
		}

		public void setRepeatCount(int value) {
			this.repeatCount = value;
		}

		public long getRepeatInterval() {
			return repeatInterval;
		}

		public void setRepeatInterval(long value) {
			this.repeatInterval = value;
		}

	}

}
