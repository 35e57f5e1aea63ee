package com.ibm.b2b.messagefabric.jms.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Closes JMS resources that may be null. The quiet forms log a failure under the given message
 * key instead of throwing it.
 */
public final class ResourceUtil {

	private static final Logger LOG = Logger.getLogger(ResourceUtil.class.getName(),
			"com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages");

	private ResourceUtil() {
	}

	public static void close(Connection connection) throws JMSException {
		if (connection != null) {
			connection.close();
		}
	}

	public static void close(Session session) throws JMSException {
		if (session != null) {
			session.close();
		}
	}

	public static void close(MessageProducer producer) throws JMSException {
		if (producer != null) {
			producer.close();
		}
	}

	public static void close(MessageConsumer consumer) throws JMSException {
		if (consumer != null) {
			consumer.close();
		}
	}

	public static void closeQuietly(Connection connection, Level level, String message, Object... parameters) {
		try {
			close(connection);
		} catch (JMSException e) {
			log(level, message, parameters, e);
		}
	}

	public static void closeQuietly(Session session, Level level, String message, Object... parameters) {
		try {
			close(session);
		} catch (JMSException e) {
			log(level, message, parameters, e);
		}
	}

	public static void closeQuietly(MessageProducer producer, Level level, String message, Object... parameters) {
		try {
			close(producer);
		} catch (JMSException e) {
			log(level, message, parameters, e);
		}
	}

	public static void closeQuietly(MessageConsumer consumer, Level level, String message, Object... parameters) {
		try {
			close(consumer);
		} catch (JMSException e) {
			log(level, message, parameters, e);
		}
	}

	private static void log(Level level, String message, Object[] parameters, JMSException e) {
		com.ibm.b2b.messagefabric.impl.LogUtil.log(LOG, level, message, parameters, e, ResourceUtil.class, "closeQuietly");
	}
}
