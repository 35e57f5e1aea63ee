package com.ibm.b2b.messagefabric.jms.impl;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

/**
 * Hands every call on to the wrapped message producer. Subclasses override the calls they change, and
 * checkClosed, which runs before each delegated call.
 */
public class MessageProducerDelegator implements MessageProducer {

	protected final MessageProducer producer;

	public MessageProducerDelegator(final MessageProducer producer) {
		if (producer == null) {
			throw new IllegalArgumentException("The producer cannot be null");
		}
		this.producer = producer;
	}

	/**
	 * Throws if this delegator may no longer be used; by default it always may.
	 */
	protected void checkClosed() throws JMSException {
	}

	@Override
	public void setDisableMessageID(final boolean flag) throws JMSException {
		checkClosed();
		this.producer.setDisableMessageID(flag);
	}

	@Override
	public boolean getDisableMessageID() throws JMSException {
		checkClosed();
		return this.producer.getDisableMessageID();
	}

	@Override
	public void setDisableMessageTimestamp(final boolean flag) throws JMSException {
		checkClosed();
		this.producer.setDisableMessageTimestamp(flag);
	}

	@Override
	public boolean getDisableMessageTimestamp() throws JMSException {
		checkClosed();
		return this.producer.getDisableMessageTimestamp();
	}

	@Override
	public void setDeliveryMode(final int value) throws JMSException {
		checkClosed();
		this.producer.setDeliveryMode(value);
	}

	@Override
	public int getDeliveryMode() throws JMSException {
		checkClosed();
		return this.producer.getDeliveryMode();
	}

	@Override
	public void setPriority(final int value) throws JMSException {
		checkClosed();
		this.producer.setPriority(value);
	}

	@Override
	public int getPriority() throws JMSException {
		checkClosed();
		return this.producer.getPriority();
	}

	@Override
	public void setTimeToLive(final long value) throws JMSException {
		checkClosed();
		this.producer.setTimeToLive(value);
	}

	@Override
	public long getTimeToLive() throws JMSException {
		checkClosed();
		return this.producer.getTimeToLive();
	}

	@Override
	public Destination getDestination() throws JMSException {
		checkClosed();
		return this.producer.getDestination();
	}

	@Override
	public void close() throws JMSException {
		this.producer.close();
	}

	@Override
	public void send(final Message message) throws JMSException {
		checkClosed();
		this.producer.send(message);
	}

	@Override
	public void send(final Message message, final int value1, final int value2, final long value) throws JMSException {
		checkClosed();
		this.producer.send(message, value1, value2, value);
	}

	@Override
	public void send(final Destination destination, final Message message) throws JMSException {
		checkClosed();
		this.producer.send(destination, message);
	}

	@Override
	public void send(final Destination destination, final Message message, final int value1, final int value2, final long value) throws JMSException {
		checkClosed();
		this.producer.send(destination, message, value1, value2, value);
	}
}
