package com.ibm.b2b.messagefabric.jms.impl;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

/**
 * Hands every call on to the wrapped message consumer. Subclasses override the calls they change, and
 * checkClosed, which runs before each delegated call.
 */
public class MessageConsumerDelegator implements MessageConsumer {

	protected final MessageConsumer consumer;

	public MessageConsumerDelegator(final MessageConsumer consumer) {
		if (consumer == null) {
			throw new IllegalArgumentException("The consumer cannot be null");
		}
		this.consumer = consumer;
	}

	/**
	 * Throws if this delegator may no longer be used; by default it always may.
	 */
	protected void checkClosed() throws JMSException {
	}

	@Override
	public String getMessageSelector() throws JMSException {
		checkClosed();
		return this.consumer.getMessageSelector();
	}

	@Override
	public MessageListener getMessageListener() throws JMSException {
		checkClosed();
		return this.consumer.getMessageListener();
	}

	@Override
	public void setMessageListener(final MessageListener listener) throws JMSException {
		checkClosed();
		this.consumer.setMessageListener(listener);
	}

	@Override
	public Message receive() throws JMSException {
		checkClosed();
		return this.consumer.receive();
	}

	@Override
	public Message receive(final long value) throws JMSException {
		checkClosed();
		return this.consumer.receive(value);
	}

	@Override
	public Message receiveNoWait() throws JMSException {
		checkClosed();
		return this.consumer.receiveNoWait();
	}

	@Override
	public void close() throws JMSException {
		this.consumer.close();
	}
}
