/*
 * Enumerates the conversion settings for JMS endpoint messages, each with a prefixed string name
 * and a default value taken mostly from the matching endpoint option. A default can be a fixed
 * object or an ObjectFactory, in which case each call to getDefaultValue builds a new object.
 * endPointOption looks options up by name, ignoring case, through a map that is filled lazily.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.jms.JMSEndPointOptions;
import com.ibm.b2b.msgintfmk.core.ConversionOption;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Enumeration of the conversion options for processing JMS based Message Fabric
 * endpoint messages.
 */
public enum JMSConversionOptions implements ConversionOption {

	/*
	 * Keep track of the getCorrelationIdAsBytes configuration option
	 */
	GET_CORRELATION_ID_AS_BYTES(
			"getCorrelationIdAsBytes",
			JMSEndPointOptions.GET_CORRELATION_ID_AS_BYTES.getDefaultValue()),
	/*
	 * Keep track of the setCorrelationIdAsBytes configuration option
	 */
	SET_CORRELATION_ID_AS_BYTES(
			"setCorrelationIdAsBytes",
			JMSEndPointOptions.SET_CORRELATION_ID_AS_BYTES.getDefaultValue()),

	/*
	 * Keep track of the jmsHeaderNamespace configuration option
	 */
	JMS_HEADER_NAMESPACE(
			"jmsHeaderNamespace",
			JMSEndPointOptions.JMS_HEADER_NAMESPACE.getDefaultValue()),

	/*
	 * Keep track of the headerPropertyPrefix configuration option
	 */
	HEADER_PROPERTY_PREFIX(
			"headerPropertyPrefix",
			JMSEndPointOptions.HEADER_PROPERTY_PREFIX.getDefaultValue()),

	/*
	 * Keep track of the localSession configuration option
	 */
	LOCAL_SESSION("localSession", null);

	public static final String TYPE = "jms.conversion";

	/**
	 * Filled on the first lookup and keyed by upper-cased full names.
	 */
	private static final ConcurrentMap<String, JMSConversionOptions> options = new ConcurrentHashMap<String, JMSConversionOptions>();

	private final String stringRepresentation;
	private final Object defaultValue;
	private final ObjectFactory<?> defaultValueFactory;

	/**
	 * Supplying one of these as a default makes getDefaultValue return a new object on each call
	 * rather than one shared instance.
	 */
	interface ObjectFactory<T> {

		T newObject();

	}

	private JMSConversionOptions(String stringRepresentation,
			final Object defaultValue) {

		if (stringRepresentation == null) {
			throw new IllegalArgumentException(
					"The stringRepresentation cannot be null");
		}

		// For example, "localSession" becomes "messagefabric.jms.conversion.localSession".
		this.stringRepresentation = "messagefabric.jms.conversion."
				+ stringRepresentation;
		// Exactly one of defaultValue and defaultValueFactory is non-null, unless the default
		// itself is null, as for LOCAL_SESSION, in which case both are.
		if (defaultValue instanceof ObjectFactory) {
			this.defaultValueFactory = (ObjectFactory<?>) defaultValue;
			this.defaultValue = null;
		} else {
			this.defaultValue = defaultValue;
			this.defaultValueFactory = null;
		}

	}

	public String toString() {
		return stringRepresentation;
	}

	/**
	 * @return the stringRepresentation
	 */
	public String getStringRepresentation() {
		return stringRepresentation;
	}

	/**
	 * @return the defaultValue
	 */
	public Object getDefaultValue() {
		if (defaultValueFactory != null) {
			return defaultValueFactory.newObject();
		}
		return defaultValue;
	}

	public JMSConversionOptions toEnum() {
		return this;
	}

	/**
	 * Concurrent first calls may each fill the map, but they put identical entries, so every
	 * lookup gets the same answer.
	 */
	public static JMSConversionOptions endPointOption(String stringRepresentation) {
		if (options.isEmpty()) {
			for (JMSConversionOptions option : JMSConversionOptions.values()) {
				options.put(option.getStringRepresentation().toUpperCase(),
						option);
			}
		}
		// The lookup needs the full prefixed name in any case:
		// "MESSAGEFABRIC.JMS.CONVERSION.LOCALSESSION" finds LOCAL_SESSION, whereas "localSession"
		// alone returns null, and a null argument throws NullPointerException.
		return options.get(stringRepresentation.toUpperCase());
	}

	/**
	 * The value is returned unchanged, with no parsing or type conversion.
	 */
	public Object valueOf(Object param) {
		return param;
	}

}
