package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageHeaders;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.msgintfmk.core.ConversionOption;
import com.ibm.b2b.msgintfmk.jms.JMSConfigurationOptionsUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;

import javax.jms.JMSException;

/**
 * Carries the headers of a fabric message in the properties of a JMS message and back.
 * <ul>
 * <li>A fabric header becomes the property HEADER_PROPERTY_PREFIX + namespace + "$" + key. A
 * Calendar travels as its milliseconds under a name ending in "$Calendar"; a value of a type JMS
 * cannot carry travels as its string.</li>
 * <li>The JMS header namespace holds the JMS message's own headers and its other properties; on
 * the way out its entries become plain JMS properties again.</li>
 * <li>The correlation id also travels as the JMS correlation id, and the message type as the JMS
 * type. A received message is marked redelivered when JMS redelivers it.</li>
 * </ul>
 */
public class JMSToMessageFabricHeaderConverter {

	private static final String SEPARATOR = "$";

	private static final String CALENDAR_SUFFIX = SEPARATOR + "Calendar";

	private static final Collection<String> JMS_HEADERS = new HashSet<String>(Arrays.asList("JMSMessageID",
			"JMSTimestamp", "JMSCorrelationID", "JMSReplyTo", "JMSDestination", "JMSDeliveryMode", "JMSRedelivered",
			"JMSType", "JMSExpiration", "JMSPriority"));

	private final JMSConfigurationOptionsUtil configurationOptionsUtil;

	public JMSToMessageFabricHeaderConverter(JMSConfigurationOptionsUtil configurationOptionsUtil) {
		if (configurationOptionsUtil == null) {
			throw new IllegalArgumentException("The configurationOptionsUtil cannot be null");
		}
		this.configurationOptionsUtil = configurationOptionsUtil;
	}

	/**
	 * Copies the headers of the fabric message onto the JMS message.
	 */
	public void convertHeaders(Message<?> fromMessage, javax.jms.Message toMessage, Map<ConversionOption, Object> options)
			throws TypeConversionException {
		MessageHeaders headers = fromMessage.getHeaders();
		String prefix = getOption(options, JMSConversionOptions.HEADER_PROPERTY_PREFIX);
		String jmsNamespace = getOption(options, JMSConversionOptions.JMS_HEADER_NAMESPACE);
		try {
			for (String namespace : headers.getNamespaces()) {
				for (Map.Entry<String, Object> entry : headers.entrySet(namespace)) {
					Object value = entry.getValue();
					if (namespace.equals(jmsNamespace)) {
						if (!JMS_HEADERS.contains(entry.getKey())) {
							toMessage.setObjectProperty(entry.getKey(), toPropertyValue(value));
						}
					} else if (value instanceof Calendar) {
						toMessage.setLongProperty(prefix + namespace + SEPARATOR + entry.getKey() + CALENDAR_SUFFIX,
								((Calendar) value).getTimeInMillis());
					} else {
						toMessage.setObjectProperty(prefix + namespace + SEPARATOR + entry.getKey(), toPropertyValue(value));
					}
				}
			}
			String correlationId = headers.getCorrelationID();
			if (correlationId != null) {
				if (JMSConfigurationOptionsUtil.TRUE.equalsIgnoreCase(getOption(options, JMSConversionOptions.SET_CORRELATION_ID_AS_BYTES))) {
					toMessage.setJMSCorrelationIDAsBytes(correlationId.getBytes("UTF-8"));
				} else {
					toMessage.setJMSCorrelationID(correlationId);
				}
			}
			if (headers.getMessageType() != null) {
				toMessage.setJMSType(headers.getMessageType());
			}
		} catch (JMSException e) {
			throw new TypeConversionException(fromMessage.getClass(), javax.jms.Message.class, e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new TypeConversionException(fromMessage.getClass(), javax.jms.Message.class, e);
		}
	}

	/**
	 * Copies the properties and headers of the JMS message into the fabric message's headers.
	 */
	public void convertHeaders(javax.jms.Message fromMessage, Message<?> toMessage, Map<ConversionOption, Object> options)
			throws TypeConversionException {
		MessageHeaders headers = toMessage.getHeaders();
		String prefix = getOption(options, JMSConversionOptions.HEADER_PROPERTY_PREFIX);
		String jmsNamespace = getOption(options, JMSConversionOptions.JMS_HEADER_NAMESPACE);
		try {
			Enumeration<?> names = fromMessage.getPropertyNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				Object value = fromMessage.getObjectProperty(name);
				int separator = name.indexOf(SEPARATOR, prefix.length());
				if (value == null) {
					continue;
				} else if (name.startsWith(prefix) && separator > 0) {
					String namespace = name.substring(prefix.length(), separator);
					String key = name.substring(separator + 1);
					if (key.endsWith(CALENDAR_SUFFIX)) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(((Number) value).longValue());
						headers.put(namespace, key.substring(0, key.length() - CALENDAR_SUFFIX.length()), calendar);
					} else {
						headers.put(namespace, key, value);
					}
				} else {
					headers.put(jmsNamespace, name, value);
				}
			}
			putIfNotNull(headers, jmsNamespace, "JMSMessageID", fromMessage.getJMSMessageID());
			putIfNotNull(headers, jmsNamespace, "JMSTimestamp", fromMessage.getJMSTimestamp());
			putIfNotNull(headers, jmsNamespace, "JMSCorrelationID", fromMessage.getJMSCorrelationID());
			putIfNotNull(headers, jmsNamespace, "JMSDeliveryMode", fromMessage.getJMSDeliveryMode());
			putIfNotNull(headers, jmsNamespace, "JMSRedelivered", fromMessage.getJMSRedelivered());
			putIfNotNull(headers, jmsNamespace, "JMSType", fromMessage.getJMSType());
			putIfNotNull(headers, jmsNamespace, "JMSExpiration", fromMessage.getJMSExpiration());
			putIfNotNull(headers, jmsNamespace, "JMSPriority", fromMessage.getJMSPriority());
			if (fromMessage.getJMSDestination() != null) {
				headers.put(jmsNamespace, "JMSDestination", fromMessage.getJMSDestination().toString());
			}
			if (fromMessage.getJMSReplyTo() != null) {
				headers.put(jmsNamespace, "JMSReplyTo", fromMessage.getJMSReplyTo().toString());
			}
			if (headers.getMessageID() == null && fromMessage.getJMSMessageID() != null) {
				headers.put(MessageHeaders.FMKDFLT_ID, fromMessage.getJMSMessageID());
			}
			if (headers.getCorrelationID() == null) {
				String correlationId = fromMessage.getJMSCorrelationID();
				if (JMSConfigurationOptionsUtil.TRUE.equalsIgnoreCase(getOption(options, JMSConversionOptions.GET_CORRELATION_ID_AS_BYTES))
						&& fromMessage.getJMSCorrelationIDAsBytes() != null) {
					correlationId = new String(fromMessage.getJMSCorrelationIDAsBytes(), "UTF-8");
				}
				if (correlationId != null) {
					headers.setCorrelationId(correlationId);
				}
			}
			if (headers.getMessageType() == null && fromMessage.getJMSType() != null) {
				headers.setMessageType(fromMessage.getJMSType());
			}
			if (fromMessage.getJMSRedelivered()) {
				headers.setRedeliveryFlag(true);
			}
		} catch (JMSException e) {
			throw new TypeConversionException(javax.jms.Message.class, toMessage.getClass(), e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new TypeConversionException(javax.jms.Message.class, toMessage.getClass(), e);
		}
	}

	private static void putIfNotNull(MessageHeaders headers, String namespace, String key, Object value) {
		if (value != null) {
			headers.put(namespace, key, value);
		}
	}

	/**
	 * JMS properties take strings, booleans and numbers only; anything else travels as its string.
	 */
	private static Object toPropertyValue(Object value) {
		if (value instanceof String || value instanceof Boolean || value instanceof Byte || value instanceof Short
				|| value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double) {
			return value;
		}
		return String.valueOf(value);
	}

	private static String getOption(Map<ConversionOption, Object> options, JMSConversionOptions option) {
		Object value = options.get(option);
		return value != null ? value.toString() : (String) option.getDefaultValue();
	}
}
