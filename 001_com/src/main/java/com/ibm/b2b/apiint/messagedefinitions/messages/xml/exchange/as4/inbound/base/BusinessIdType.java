package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessIdType")
public class BusinessIdType {

	@XmlAttribute(name = "type")
	protected String type;
	@XmlValue
	protected String value;

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
