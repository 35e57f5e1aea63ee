/*
 * Root XML message asking for a trigger to be unscheduled. It extends XMessage and adds a required
 * Body naming the trigger by name and group. Its type is anonymous, so it is referenced only
 * through the JobUnscheduleRequest root element.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "JobUnscheduleRequest")
public class JobUnscheduleRequest extends XMessage {

	@XmlElement(name = "Body", required = true)
	protected JobUnscheduleRequestBodyType body;

	public JobUnscheduleRequestBodyType getBody() {
		return body;
	}

	public void setBody(JobUnscheduleRequestBodyType value) {
		this.body = value;
	}

}
