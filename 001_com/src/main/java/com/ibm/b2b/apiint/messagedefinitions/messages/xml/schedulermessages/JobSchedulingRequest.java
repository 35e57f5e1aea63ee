/*
 * Root XML message asking for a job to be scheduled. It extends XMessage and adds one required
 * Body element holding the job details and an optional trigger. The empty XmlType name makes the
 * type anonymous, so it is reachable only through the JobSchedulingRequest root element.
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
@XmlRootElement(name = "JobSchedulingRequest")
public class JobSchedulingRequest extends XMessage {

	@XmlElement(name = "Body", required = true)
	protected JobSchedulingRequestBodyType body;

	public JobSchedulingRequestBodyType getBody() {
		return body;
	}

	public void setBody(JobSchedulingRequestBodyType value) {
		this.body = value;
	}

}
