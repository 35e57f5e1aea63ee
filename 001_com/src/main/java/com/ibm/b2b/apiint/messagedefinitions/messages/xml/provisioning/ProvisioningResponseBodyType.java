package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProvisioningResponseBodyType", propOrder = { "id", "memberId", "type", "subtype", "status" })
public class ProvisioningResponseBodyType {

	@XmlElement(name = "Id")
	protected String id;
	@XmlElement(name = "MemberId")
	protected String memberId;
	@XmlElement(name = "Type")
	protected String type;
	@XmlElement(name = "Subtype")
	protected String subtype;
	@XmlElement(name = "Status")
	protected String status;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String value) {
		this.memberId = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String value) {
		this.subtype = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}

}
