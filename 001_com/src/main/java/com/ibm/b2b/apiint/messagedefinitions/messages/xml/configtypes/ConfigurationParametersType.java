package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationParametersType", propOrder = { "parameter" })
public class ConfigurationParametersType {

	@XmlElement(name = "Parameter")
	protected List<ConfigurationParametersType.Parameter> parameter;

	public List<ConfigurationParametersType.Parameter> getParameter() {
		if (parameter == null) {
			parameter = new ArrayList<ConfigurationParametersType.Parameter>();
		}
		return this.parameter;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Parameter {

		@XmlAttribute(name = "name")
		protected String name;
		@XmlValue
		protected String value;

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

}
