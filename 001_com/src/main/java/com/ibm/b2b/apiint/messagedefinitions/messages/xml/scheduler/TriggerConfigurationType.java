/*
 * Holds a trigger's identity and kind as a JAXB-bound XML type. JAXB reads and writes the fields
 * directly (FIELD access), so the getters and setters serve only Java callers and are not used
 * during marshalling. Elements are written in propOrder order: TriggerId, TriggerName,
 * TriggerType, TriggerDescription.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriggerConfigurationType", propOrder = { "triggerId", "triggerName", "triggerType",
		"triggerDescription" })
public class TriggerConfigurationType {

	@XmlElement(name = "TriggerId", required = true)
	protected String triggerId;
	@XmlElement(name = "TriggerName", required = true)
	protected String triggerName;
	@XmlElement(name = "TriggerType", required = true)
	protected TriggerTypeEnum triggerType;
	// This is the one optional element. The required flag only shapes the schema, so unmarshalling
	// without validation leaves any absent field null.
	@XmlElement(name = "TriggerDescription")
	protected String triggerDescription;

	public String getTriggerId() {
		return triggerId;
	}

	public void setTriggerId(String value) {
		this.triggerId = value;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String value) {
		this.triggerName = value;
	}

	public TriggerTypeEnum getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(TriggerTypeEnum value) {
		this.triggerType = value;
	}

	public String getTriggerDescription() {
		return triggerDescription;
	}

	public void setTriggerDescription(String value) {
		this.triggerDescription = value;
	}

}
