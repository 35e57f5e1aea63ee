/*
 * Root XML message asking for the schedules of a group. It extends XMessage and adds one required
 * Body element carrying the group name. Its type is anonymous, so it is reachable only through the
 * ScheduleListRequest root element.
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
@XmlRootElement(name = "ScheduleListRequest")
public class ScheduleListRequest extends XMessage {

	@XmlElement(name = "Body", required = true)
	protected ScheduleListRequestBodyType body;

	public ScheduleListRequestBodyType getBody() {
		return body;
	}

	public void setBody(ScheduleListRequestBodyType value) {
		this.body = value;
	}

}
