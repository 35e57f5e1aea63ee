package com.ibm.b2b.messagefabric.jms.impl;

import java.io.Serializable;
import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * Hands every call on to the wrapped session. Subclasses override the calls they change, and
 * checkClosed, which runs before each delegated call.
 */
public class SessionDelegator implements Session {

	protected final Session session;

	public SessionDelegator(final Session session) {
		if (session == null) {
			throw new IllegalArgumentException("The session cannot be null");
		}
		this.session = session;
	}

	/**
	 * Throws if this delegator may no longer be used; by default it always may.
	 */
	protected void checkClosed() throws JMSException {
	}

	@Override
	public BytesMessage createBytesMessage() throws JMSException {
		checkClosed();
		return this.session.createBytesMessage();
	}

	@Override
	public MapMessage createMapMessage() throws JMSException {
		checkClosed();
		return this.session.createMapMessage();
	}

	@Override
	public Message createMessage() throws JMSException {
		checkClosed();
		return this.session.createMessage();
	}

	@Override
	public ObjectMessage createObjectMessage() throws JMSException {
		checkClosed();
		return this.session.createObjectMessage();
	}

	@Override
	public ObjectMessage createObjectMessage(final Serializable object) throws JMSException {
		checkClosed();
		return this.session.createObjectMessage(object);
	}

	@Override
	public StreamMessage createStreamMessage() throws JMSException {
		checkClosed();
		return this.session.createStreamMessage();
	}

	@Override
	public TextMessage createTextMessage() throws JMSException {
		checkClosed();
		return this.session.createTextMessage();
	}

	@Override
	public TextMessage createTextMessage(final String name) throws JMSException {
		checkClosed();
		return this.session.createTextMessage(name);
	}

	@Override
	public boolean getTransacted() throws JMSException {
		checkClosed();
		return this.session.getTransacted();
	}

	@Override
	public int getAcknowledgeMode() throws JMSException {
		checkClosed();
		return this.session.getAcknowledgeMode();
	}

	@Override
	public void commit() throws JMSException {
		checkClosed();
		this.session.commit();
	}

	@Override
	public void rollback() throws JMSException {
		checkClosed();
		this.session.rollback();
	}

	@Override
	public void close() throws JMSException {
		this.session.close();
	}

	@Override
	public void recover() throws JMSException {
		checkClosed();
		this.session.recover();
	}

	@Override
	public MessageListener getMessageListener() throws JMSException {
		checkClosed();
		return this.session.getMessageListener();
	}

	@Override
	public void setMessageListener(final MessageListener listener) throws JMSException {
		checkClosed();
		this.session.setMessageListener(listener);
	}

	@Override
	public void run() {
		this.session.run();
	}

	@Override
	public MessageProducer createProducer(final Destination destination) throws JMSException {
		checkClosed();
		return this.session.createProducer(destination);
	}

	@Override
	public MessageConsumer createConsumer(final Destination destination) throws JMSException {
		checkClosed();
		return this.session.createConsumer(destination);
	}

	@Override
	public MessageConsumer createConsumer(final Destination destination, final String name) throws JMSException {
		checkClosed();
		return this.session.createConsumer(destination, name);
	}

	@Override
	public MessageConsumer createConsumer(final Destination destination, final String name, final boolean flag) throws JMSException {
		checkClosed();
		return this.session.createConsumer(destination, name, flag);
	}

	@Override
	public Queue createQueue(final String name) throws JMSException {
		checkClosed();
		return this.session.createQueue(name);
	}

	@Override
	public Topic createTopic(final String name) throws JMSException {
		checkClosed();
		return this.session.createTopic(name);
	}

	@Override
	public TopicSubscriber createDurableSubscriber(final Topic topic, final String name) throws JMSException {
		checkClosed();
		return this.session.createDurableSubscriber(topic, name);
	}

	@Override
	public TopicSubscriber createDurableSubscriber(final Topic topic, final String name1, final String name, final boolean flag) throws JMSException {
		checkClosed();
		return this.session.createDurableSubscriber(topic, name1, name, flag);
	}

	@Override
	public QueueBrowser createBrowser(final Queue queue) throws JMSException {
		checkClosed();
		return this.session.createBrowser(queue);
	}

	@Override
	public QueueBrowser createBrowser(final Queue queue, final String name) throws JMSException {
		checkClosed();
		return this.session.createBrowser(queue, name);
	}

	@Override
	public TemporaryQueue createTemporaryQueue() throws JMSException {
		checkClosed();
		return this.session.createTemporaryQueue();
	}

	@Override
	public TemporaryTopic createTemporaryTopic() throws JMSException {
		checkClosed();
		return this.session.createTemporaryTopic();
	}

	@Override
	public void unsubscribe(final String name) throws JMSException {
		checkClosed();
		this.session.unsubscribe(name);
	}
}
