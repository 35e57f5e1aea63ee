/*
 * Root XML message answering an unschedule request. It extends XMessage with a required Body
 * holding a single success flag. Its type is anonymous, so it appears only as the
 * JobUnscheduleResponse root element.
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
@XmlRootElement(name = "JobUnscheduleResponse")
public class JobUnscheduleResponse extends XMessage {

	@XmlElement(name = "Body", required = true)
	protected JobUnscheduleResponseBodyType body;

	public JobUnscheduleResponseBodyType getBody() {
		return body;
	}

	public void setBody(JobUnscheduleResponseBodyType value) {
		this.body = value;
	}

}
