package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProvisioningProperties", propOrder = { "properties", "namespaces" })
@XmlRootElement(name = "ProvisioningProperties")
public class ProvisioningProperties {

	@XmlElement(name = "Properties")
	protected ProvisioningProperties.Properties properties;
	@XmlElement(name = "Namespaces")
	protected ProvisioningProperties.Namespaces namespaces;

	public ProvisioningProperties.Properties getProperties() {
		return properties;
	}

	public void setProperties(ProvisioningProperties.Properties value) {
		this.properties = value;
	}

	public ProvisioningProperties.Namespaces getNamespaces() {
		return namespaces;
	}

	public void setNamespaces(ProvisioningProperties.Namespaces value) {
		this.namespaces = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "property" })
	public static class Properties {

		@XmlElement(name = "Property")
		protected List<ProvisioningProperties.Properties.Property> property;

		public List<ProvisioningProperties.Properties.Property> getProperty() {
			if (property == null) {
				property = new ArrayList<ProvisioningProperties.Properties.Property>();
			}
			return this.property;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Property {

			@XmlAttribute(name = "key")
			protected String key;
			@XmlValue
			protected String value;

			public String getKey() {
				return key;
			}

			public void setKey(String value) {
				this.key = value;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}

		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "namespace" })
	public static class Namespaces {

		@XmlElement(name = "Namespace")
		protected List<ProvisioningProperties.Namespaces.Namespace> namespace;

		public List<ProvisioningProperties.Namespaces.Namespace> getNamespace() {
			if (namespace == null) {
				namespace = new ArrayList<ProvisioningProperties.Namespaces.Namespace>();
			}
			return this.namespace;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Namespace {

			@XmlAttribute(name = "ns")
			protected String ns;
			@XmlAttribute(name = "uri")
			protected String uri;

			public String getNs() {
				return ns;
			}

			public void setNs(String value) {
				this.ns = value;
			}

			public String getUri() {
				return uri;
			}

			public void setUri(String value) {
				this.uri = value;
			}

		}

	}

}
