/*
 * Wraps a JMS connection so that short MQ outages look like delays to callers rather than
 * failures. Session and consumer creation are retried through BlockingTasks every
 * reconnectInterval until reconnectTimeout has passed. An exception listener set through the proxy
 * is told only about errors that happen when reconnect is disabled or the broker cannot be
 * reached. Both decisions rest on one probe: a session opened in the constructor creates and
 * deletes a temporary queue, and success counts as a live broker. Reconnect settings are read once
 * from the MQ connection factory at construction.
 */
package com.ibm.b2b.messagefabric.configuration.jms.webspheremq.impl;

import com.ibm.b2b.messagefabric.TimeInUnit;
import com.ibm.b2b.msgintfmk.core.BlockingTasks;
import com.ibm.msg.client.jms.JmsConnectionFactory;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

public class ConnectionProxy implements Connection {

    private static final Logger LOG = Logger.getLogger(ConnectionProxy.class.getName());

    private final Connection connection;
    private final TimeInUnit reconnectTimeout;
    private final TimeInUnit reconnectInterval;
    /**
     * False when the factory's reconnect option marks reconnect as disabled. In that case no
     * exception is retried and every listener error is passed on.
     */
    private final boolean reconnectable;

    /**
     * Shared by every probe for the lifetime of the proxy, and used only by the synchronized
     * isReconnectable().
     */
    private volatile Session testSession;

    /**
     * Decides whether to retry by probing the broker, not by looking at the exception. An attempt
     * is retried only while reconnect is enabled and the probe succeeds.
     */
    private BlockingTasks.ExceptionProcessor retryableExceptionProcessor = new BlockingTasks.ExceptionProcessor() {

        @Override
        public boolean isRetryable(Exception e) {
            return reconnectable && isReconnectable();
        }
    };

    /**
     * reconnectInterval is in seconds. The timeout read from the factory must be at least that
     * long, and the interval must be positive.
     */
    public ConnectionProxy(Connection connection, JmsConnectionFactory connectionFactory, int reconnectInterval)
            throws JMSException {

        if (connection == null) {
            throw new IllegalArgumentException("Thest connection cannot be null");
        }

        this.connection = connection;
        // we keep a session open so we can check the broker connection on demand
        this.testSession = connection.createSession(true, 0);

        if (connectionFactory == null) {
            throw new IllegalArgumentException("The connectionFactory cannot be null");
        }
        // The value 0 is rejected because the retry logic here needs an explicit reconnect
        // setting.
        int reconnectOption = connectionFactory.getIntProperty("XMSC_WMQ_CLIENT_RECONNECT_OPTIONS");
        // 0: reconnect as defined by the queue manager
        if (reconnectOption == 0) {
            throw new IllegalArgumentException("WMQConstants.WMQ_CLIENT_RECONNECT_AS_DEF is unsupported");
        }
        // 33554432: reconnect disabled
        this.reconnectable = reconnectOption != 33554432;
        final int timeout;
        // Example: when the factory holds no timeout, the 1800-second default applies, and with an
        // interval of 10 the check below passes.
        if (connectionFactory.containsKey("XMSC_WMQ_CLIENT_RECONNECT_TIMEOUT")) {
            timeout = connectionFactory.getIntProperty("XMSC_WMQ_CLIENT_RECONNECT_TIMEOUT");
        } else {
            timeout = 30 * 60; // default is 30 minutes
        }
        reconnectTimeout = new TimeInUnit(timeout, TimeUnit.SECONDS); 

        // Example: a timeout of 5 with an interval of 10 throws here. An interval of 0 passes this
        // check when the timeout is 1800 and is rejected by the next one.
        if (timeout < reconnectInterval) {
            throw new IllegalArgumentException(
                    "The the reconnectTimeout cannot be less than the reconnectInterval");
        }
        if (reconnectInterval <= 0) {
            throw new IllegalArgumentException("The reconnectInterval must be positive");
        }
        this.reconnectInterval = new TimeInUnit(reconnectInterval, TimeUnit.SECONDS);
    }

    @Override
    public void setExceptionListener(final ExceptionListener listener) throws JMSException {
        // The caller's listener is not registered directly. A wrapper filters each error first, so
        // errors during a reconnect that can still succeed are only logged as warnings.
        connection.setExceptionListener(new ExceptionListener() {

            @Override
            public void onException(JMSException exception) {
                if (isReconnectable(exception)) {
                    if (LOG.isLoggable(Level.WARNING)) {
                        LOG.log(Level.WARNING, "Error occurred on connection with auto-reconnect enabled", exception);
                    }
                } else {
                    listener.onException(exception);
                }

            }
        });
    }

    /**
     * Same test as the retry processor: reconnect enabled and the probe succeeds.
     */
    private boolean isReconnectable(JMSException cause) {
        return reconnectable && isReconnectable();
    }

    /**
     * Synchronized so that concurrent probes from the listener and the retry tasks take turns on
     * the single test session.
     */
    private synchronized boolean isReconnectable() {
        try {
            // A round trip to the broker. Any JMSException from creating or deleting the queue
            // makes the probe report false.
            testSession.createTemporaryQueue().delete();
            return true;
        } catch (JMSException e) {
        }
        return false;
    }

    @Override
    public void close() throws JMSException {
        connection.close();
    }

    @Override
    public ConnectionConsumer createConnectionConsumer(final Destination destination, final String messageSelector,
            final ServerSessionPool sessionPool, final int maxMessages) throws JMSException {
        // Each attempt calls the wrapped connection again. A retryable failure waits
        // reconnectInterval, and once reconnectTimeout has passed a TimeoutException is turned
        // into a JMSException.
        try {
            return BlockingTasks.newTimeBoundedRetryableTaskBuilder(reconnectTimeout,
                    reconnectInterval,
                    new BlockingTasks.TimeBoundedCallable<ConnectionConsumer>() {
                        @Override
                        public ConnectionConsumer call(TimeInUnit retryTimeout) throws Exception {
                            return connection.createConnectionConsumer(destination, messageSelector, sessionPool,
                                    maxMessages);
                        }
                    }).onException(retryableExceptionProcessor).build().execute();
        } catch (ExecutionException e) {
            throw createJmsException(e);
        } catch (TimeoutException e) {
            throw createJmsException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so code further up
            // can still see it.
            Thread.currentThread().interrupt();
            throw createJmsException(e);
        }
    }

    @Override
    public ConnectionConsumer createDurableConnectionConsumer(final Topic topic, final String subscriptionName,
            final String messageSelector, final ServerSessionPool sessionPool, final int maxMessages)
            throws JMSException {
        try {
            return BlockingTasks.newTimeBoundedRetryableTaskBuilder(reconnectTimeout, reconnectInterval,
                    new BlockingTasks.TimeBoundedCallable<ConnectionConsumer>() {
                        @Override
                        public ConnectionConsumer call(TimeInUnit retryTimeout) throws Exception {
                            return connection.createDurableConnectionConsumer(topic, subscriptionName, messageSelector,
                                    sessionPool, maxMessages);
                        }
                    }).onException(retryableExceptionProcessor).build().execute();
        } catch (ExecutionException e) {
            throw createJmsException(e);
        } catch (TimeoutException e) {
            throw createJmsException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw createJmsException(e);
        }
    }

    @Override
    public Session createSession(final boolean transacted, final int acknowledgeMode) throws JMSException {
        try {
            return BlockingTasks.newTimeBoundedRetryableTaskBuilder(reconnectTimeout, reconnectInterval,
                    new BlockingTasks.TimeBoundedCallable<Session>() {
                        @Override
                        public Session call(TimeInUnit retryTimeout) throws Exception {
                            return connection.createSession(transacted, acknowledgeMode);
                        }
                    }).onException(retryableExceptionProcessor).build().execute();
        } catch (ExecutionException e) {
            throw createJmsException(e);
        } catch (TimeoutException e) {
            throw createJmsException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw createJmsException(e);
        }

    }

    @Override
    public String getClientID() throws JMSException {
        return connection.getClientID();
    }

    @Override
    public ExceptionListener getExceptionListener() throws JMSException {
        return connection.getExceptionListener();
    }

    @Override
    public ConnectionMetaData getMetaData() throws JMSException {
        return connection.getMetaData();
    }

    @Override
    public void setClientID(String clientID) throws JMSException {
        connection.setClientID(clientID);
    }

    @Override
    public void start() throws JMSException {
        connection.start();
    }

    @Override
    public void stop() throws JMSException {
        connection.stop();
    }

    /**
     * Keeps the message and links the original exception, which lets JMS callers reach the
     * underlying cause through getLinkedException.
     */
    private JMSException createJmsException(Exception e) {
        JMSException jmsException = new JMSException(e.getMessage());
        jmsException.setLinkedException(e);
        return jmsException;
    }


}
