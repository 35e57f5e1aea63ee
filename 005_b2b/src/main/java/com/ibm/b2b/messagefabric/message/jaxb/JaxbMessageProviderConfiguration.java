/*
 * Supplies the settings a JAXB serializer is built from: the packages for the JAXB context, a
 * class loader, an optional schema and validation handler, and marshaller and unmarshaller
 * properties.
 */
package com.ibm.b2b.messagefabric.message.jaxb;

import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.validation.Schema;

public abstract class JaxbMessageProviderConfiguration implements
		MessageProviderConfiguration {

	protected Schema schema;

	protected JaxbMessageValidationEventHandler validationEventHandler;

	public enum JaxbMessageProviderConfigurationType implements
			MessageProviderType {
		JAXB
	}

	@Override
	public MessageProviderType getMessageProviderType() {
		return JaxbMessageProviderConfigurationType.JAXB;
	}

	/**
	 * getClass() yields the concrete subclass, so the JAXB context is loaded through the
	 * subclass's class loader.
	 */
	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	public Schema getSchema() {
		return schema;
	}

	public JaxbMessageValidationEventHandler getValidationEventHandler() {
		return validationEventHandler;
	}

	/**
	 * Returns a new empty map on each call, so no properties are set unless a subclass overrides
	 * this.
	 */
	public Map<String, Object> getMarshallerProperties() {
		return new HashMap<String, Object>();
	}

	public Map<String, Object> getUnmarshallerProperties() {
		return new HashMap<String, Object>();
	}

	public abstract Collection<String> getPackages();
}
