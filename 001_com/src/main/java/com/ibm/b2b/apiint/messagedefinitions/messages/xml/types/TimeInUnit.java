package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeInUnit", propOrder = { "value", "unit" })
public class TimeInUnit {

	@XmlElement(name = "Value")
	protected Integer value;
	@XmlElement(name = "Unit")
	protected TimeUnit unit;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public TimeUnit getUnit() {
		return unit;
	}

	public void setUnit(TimeUnit value) {
		this.unit = value;
	}

}
