package com.ibm.b2b.messagefabric.jms.impl;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

/**
 * Hands every call on to the wrapped connection. Subclasses override the calls they change, and
 * checkClosed, which runs before each delegated call.
 */
public class ConnectionDelegator implements Connection {

	protected final Connection connection;

	public ConnectionDelegator(final Connection connection) {
		if (connection == null) {
			throw new IllegalArgumentException("The connection cannot be null");
		}
		this.connection = connection;
	}

	/**
	 * Throws if this delegator may no longer be used; by default it always may.
	 */
	protected void checkClosed() throws JMSException {
	}

	@Override
	public Session createSession(final boolean flag, final int value) throws JMSException {
		checkClosed();
		return this.connection.createSession(flag, value);
	}

	@Override
	public String getClientID() throws JMSException {
		checkClosed();
		return this.connection.getClientID();
	}

	@Override
	public void setClientID(final String name) throws JMSException {
		checkClosed();
		this.connection.setClientID(name);
	}

	@Override
	public ConnectionMetaData getMetaData() throws JMSException {
		checkClosed();
		return this.connection.getMetaData();
	}

	@Override
	public ExceptionListener getExceptionListener() throws JMSException {
		checkClosed();
		return this.connection.getExceptionListener();
	}

	@Override
	public void setExceptionListener(final ExceptionListener listener) throws JMSException {
		checkClosed();
		this.connection.setExceptionListener(listener);
	}

	@Override
	public void start() throws JMSException {
		checkClosed();
		this.connection.start();
	}

	@Override
	public void stop() throws JMSException {
		checkClosed();
		this.connection.stop();
	}

	@Override
	public void close() throws JMSException {
		this.connection.close();
	}

	@Override
	public ConnectionConsumer createConnectionConsumer(final Destination destination, final String name, final ServerSessionPool sessionPool, final int value) throws JMSException {
		checkClosed();
		return this.connection.createConnectionConsumer(destination, name, sessionPool, value);
	}

	@Override
	public ConnectionConsumer createDurableConnectionConsumer(final Topic topic, final String name1, final String name, final ServerSessionPool sessionPool, final int value) throws JMSException {
		checkClosed();
		return this.connection.createDurableConnectionConsumer(topic, name1, name, sessionPool, value);
	}
}
