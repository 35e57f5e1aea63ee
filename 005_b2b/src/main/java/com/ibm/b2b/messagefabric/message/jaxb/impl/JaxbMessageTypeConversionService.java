/*
 * Converts messages between JaxbMessage and StringMessage by looking up a converter in a private
 * registry holding the two converters registered in the constructor, both sharing one serializer.
 * Every convert call first runs the matching canConvert, which needs both a converter for the
 * input's runtime class and the configuration's approval through handles. The chosen converter
 * then runs its forward method, convertFromLHS, with no options. The single-argument forms always
 * target JaxbMessage.
 */
package com.ibm.b2b.messagefabric.message.jaxb.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.MessageTypeConversionService;
import com.ibm.b2b.msgintfmk.core.MessageTypeConverterRegistry;
import com.ibm.b2b.msgintfmk.core.TypeConverter;

public class JaxbMessageTypeConversionService implements
		MessageTypeConversionService {

	/**
	 * Private and filled only in the constructor, so lookups always see the same converters for
	 * the life of the service.
	 */
	private final MessageTypeConverterRegistry converterRegistry;

	private final MessageProviderConfiguration configuration;

	/**
	 * Constructs an instance that converts between {@link JaxbMessage} and
	 * {@link StringMessage} types.
	 * 
	 * @param serializer
	 *            The serializer to be used by the converters to perform the
	 *            serialization and deserialization.
	 * @param configuration
	 *            The provider for the schemas and packages that can be
	 *            processed by the converter.
	 */
	public JaxbMessageTypeConversionService(JaxbMessageSerializer serializer,
			MessageProviderConfiguration configuration) {

		if (serializer == null) {
			throw new IllegalArgumentException("The serializer cannot be null");
		}

		if (configuration == null) {
			throw new IllegalArgumentException(
					"The configuration cannot be null");
		}

		// handles is the only configuration method used; it adds a check on the message itself on
		// top of the class-pair check done by the registry.
		this.configuration = configuration;

		converterRegistry = new MessageTypeConverterRegistry();
		converterRegistry.register(new JaxbMessageToStringMessageConverter(
				serializer));
		converterRegistry.register(new StringMessageToJaxbMessageConverter(
				serializer));
	}

	@Override
	public <T extends Message<?>> T convert(
			Message<?> inputMessage, Class<T> conversionClass)
					throws TypeConversionException {

		if (inputMessage == null) {
			throw new IllegalArgumentException(
					"The inputMessage cannot be null");
		}
		if (conversionClass == null) {
			throw new IllegalArgumentException(
					"The conversionClass cannot be null");
		}
		// canConvert runs before lookup, so a message the configuration does not handle is refused
		// with IllegalStateException even when a converter exists for its class.
		if (!canConvert(inputMessage, conversionClass)) {
			throw new IllegalStateException(
					"Conversion executed on a message that cannot be converted "
							+ inputMessage);
		}
		// Lookup uses the runtime class of the message, not its declared type, paired with the
		// requested target class.
		TypeConverter converter = converterRegistry.lookup(
				inputMessage.getClass(), conversionClass);
		if (converter == null) {
			throw new IllegalArgumentException(
					"The conversion from " + inputMessage.getClass() + " to "
							+ conversionClass + " is not supported");
		}

		// The forward direction is always used; null options are passed, which the JaxbMessage to
		// StringMessage converter never reads.
		Object result = converter.convertFromLHS(inputMessage, null);

		return (T) result;
	}

	@Override
	public Message<?> convert(Message<?> inputMessage)
			throws TypeConversionException {
		if (inputMessage == null) {
			throw new IllegalArgumentException(
					"The inputMessage cannot be null");
		}
		if (!canConvert(inputMessage)) {
			throw new IllegalStateException(
					"Conversion executed on a message that cannot be converted "
							+ inputMessage);
		}
		// Target fixed to JaxbMessage, so this form only turns input into JAXB form and never
		// produces a StringMessage.
		TypeConverter converter = converterRegistry.lookup(
				inputMessage.getClass(), JaxbMessage.class);
		if (converter == null) {
			throw new IllegalArgumentException(
					"The conversion from " + inputMessage.getClass() + " to "
							+ JaxbMessage.class + " is not supported");
		}

		Object result = converter.convertFromLHS(inputMessage, null);

		return (Message<?>) result;
	}

	@Override
	public boolean canConvert(Message<?> inputMessage,
			Class<? extends Message<?>> conversionClass) {

		if (inputMessage == null) {
			throw new IllegalArgumentException(
					"The inputMessage cannot be null");
		}
		// Both conditions must hold; the registry check runs first and short-circuits, so handles
		// is never asked about a class pair with no converter.
		return converterRegistry.lookup(inputMessage.getClass(),
				conversionClass) != null
				&& configuration.handles(inputMessage);

	}

	@Override
	public boolean canConvert(Message<?> inputMessage) {
		if (inputMessage == null) {
			throw new IllegalArgumentException(
					"The inputMessage cannot be null");
		}
		return converterRegistry.lookup(inputMessage.getClass(),
				JaxbMessage.class) != null
				&& configuration.handles(inputMessage);
	}

}
