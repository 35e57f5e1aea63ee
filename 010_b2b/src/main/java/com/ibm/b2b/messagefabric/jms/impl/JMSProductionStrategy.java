/*
 * Sends framework messages to one JMS destination for an output channel. Each send gets a session
 * and a producer, converts the message to a JMS text or bytes message on that session, sets
 * reply-to and time-to-live, sends, optionally commits, and then releases the resources. With
 * resource caching on, one session and one producer are kept in volatile fields and reused until a
 * failure or close discards them. Otherwise both are created and closed for each send, and only
 * the destination may be cached. Timed offers bound a blocking send by scheduling an interruption
 * of the calling thread, and a send aborted that way is reported as false.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.BytesMessage;
import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.messagefabric.jms.JMSEndPointOptions;
import com.ibm.b2b.msgintfmk.core.AbstractChannelProductionStrategy;
import com.ibm.b2b.msgintfmk.core.BlockingThreadInterruptor;
import com.ibm.b2b.msgintfmk.core.ConversionOption;
import com.ibm.b2b.msgintfmk.core.InterruptedChannelExceptionProcessor;
import com.ibm.b2b.msgintfmk.core.MessageTypeConverterRegistry;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.ResourceManager;
import com.ibm.b2b.msgintfmk.core.RetryableChannelErrorContainer;
import com.ibm.b2b.msgintfmk.core.TypeConverter;
import com.ibm.b2b.msgintfmk.jms.JMSConfigurationOptionsUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

public final class JMSProductionStrategy extends AbstractChannelProductionStrategy {
    
    /**
     * The logger is bound to a resource bundle, so message keys such as
     * SESSION_RESOURCE_CLOSE_MESSAGE are resolved through that bundle.
     */
    private static final Logger LOG = Logger.getLogger(JMSProductionStrategy.class.getName(),
                                                       "com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages");
    private static final String SESSION_RESOURCE_CLOSE_MESSAGE =
        "B2BI.MessageFabric.JMS.Production.SessionCloseFailure";

    private final MessageTypeConverterRegistry typeConverterRegistry;
    private final EndPoint endPoint;
    private final MessageFabricDestinationResolver destinationResolver;
    private final ResourceManager<Session> sessionManager;
    private final InterruptedChannelExceptionProcessor interruptedChannelExceptionProcessor;
    private final JMSEndPointDestination jmsEndPointDestination;
    /**
     * Lower bound in milliseconds for any send timeout; untimed offers use it directly as their
     * timeout.
     */
    private final long minimumTimeout;
    /**
     * When true, one session and one producer are shared by all sends until they are discarded;
     * when false, each send gets its own.
     */
    private final boolean cacheResources;
    /**
     * Consulted only in non-caching mode, and false whenever the endpoint destination is
     * temporary.
     */
    private final boolean cacheDestination;
    private final BlockingThreadInterruptor interruptor;
    /**
     * Base conversion options from the endpoint; each send copies this map before adding its own
     * session, so the map itself is not modified here.
     */
    private final Map<ConversionOption, Object> conversionOptions;
    /**
     * Applied to the producer on every getProducer call, so a reused cached producer always
     * carries the configured delivery mode.
     */
    private final boolean persistentDelivery;
    /**
     * These cached fields are set lazily. The cached session is acquired under the strategy's lock,
     * so only one is ever cached; the producer and destination are set without locking.
     */
    private volatile Session _cachedSession;
    private volatile MessageProducer _cachedProducer;
    private volatile Destination _cachedDestination;
    /**
     * Backed by a ConcurrentHashMap, so removals from several sending threads and the iteration in
     * close need no extra locking.
     */
    private Set<MessageProducer> producers =
        Collections.newSetFromMap(new ConcurrentHashMap<MessageProducer, Boolean>());
    
    /**
     * True only when the endpoint option asks for a commit after each send and the endpoint has no
     * transaction context.
     */
    private final boolean autocommit;

    /**
     * Constructs a JMS Production strategy for the specified endpoint destination and session manager.
     * @param endPoint The JMS endpoint
     * @param jmsEndPointDestination the destination messages are sent to
     * @param sessionManager The session manager to be used whenever a <code>Session</code> resource
     *            is required.
     * @param destinationResolver used to resolve JMS destinations
     * @param typeConverterRegistry the converter to use for generic message conversion
     * @param configurationOptionsUtil util to determine configuration from endpoint options
     * @param interruptedChannelExceptionProcessor processes JMS exceptions raised while sending
     * @param retryableChannelErrorContainer error handler used to notify and unregister retryable channels
     * @param interruptor the interruptor to use
     * @throws IllegalArgumentException If endPoint, jmsEndPointDestination, sessionManager,
     *             destinationResolver, typeConverterRegistry or interruptedChannelExceptionProcessor is null
     */
    public JMSProductionStrategy(EndPoint endPoint,
                                 JMSEndPointDestination jmsEndPointDestination,
                                 ResourceManager<Session> sessionManager,
                                 MessageFabricDestinationResolver destinationResolver,
                                 MessageTypeConverterRegistry typeConverterRegistry,
                                 JMSConfigurationOptionsUtil configurationOptionsUtil,
                                 InterruptedChannelExceptionProcessor interruptedChannelExceptionProcessor,
                                 RetryableChannelErrorContainer retryableChannelErrorContainer,
                                 BlockingThreadInterruptor interruptor) {
        super(retryableChannelErrorContainer);
        if (typeConverterRegistry == null) {
            throw new IllegalArgumentException("The txtConverter cannot be null");
        }
        this.typeConverterRegistry = typeConverterRegistry;
        if (destinationResolver == null) {
            throw new IllegalArgumentException("The destinationResolver cannot be null");
        }
        this.destinationResolver = destinationResolver;

        if (jmsEndPointDestination == null) {
            throw new IllegalArgumentException("The jmsEndPointDestination cannot be null");
        }
        this.jmsEndPointDestination = jmsEndPointDestination;

        if (sessionManager == null) {
            throw new IllegalArgumentException("The sessionManager cannot be null");
        }
        this.sessionManager = sessionManager;

        if (endPoint == null) {
            throw new IllegalArgumentException("The endPoint cannot be null");
        }
        this.endPoint = endPoint;

        if (interruptedChannelExceptionProcessor == null) {
            throw new IllegalArgumentException("The interruptedChannelExceptionProcessor cannot be null");
        }

        this.interruptedChannelExceptionProcessor = interruptedChannelExceptionProcessor;

        // Options are read only after every null check above has passed, because endPoint is
        // dereferenced from here on.
        this.cacheResources =
            configurationOptionsUtil.isCacheResourcesInOutputChannel(endPoint.getEndPointOptions());
        
        // we cache the destinations, if we are told to 
        // but not if the destination is a temporary one
        this.cacheDestination = configurationOptionsUtil.isTrue(JMSEndPointOptions.CACHE_DESTINATION_IN_CHANNEL,
                                                               endPoint.getEndPointOptions())
            && !jmsEndPointDestination.isTemporary();
        this.minimumTimeout =
            configurationOptionsUtil.getMinimumSendTimeout(endPoint.getEndPointOptions());
        this.interruptor = interruptor;
        this.conversionOptions = configurationOptionsUtil.getConversionOptions(endPoint);
        this.persistentDelivery =
            configurationOptionsUtil.isTrue(JMSEndPointOptions.PERSISTENT_DELIVERY,
                                            endPoint.getEndPointOptions());
        // Example: with the autocommit option true but a transaction context present, this is
        // false, and doPut neither commits nor rolls back.
        this.autocommit =
            configurationOptionsUtil.isTrue(JMSEndPointOptions.TRANSACTED_SESSION_AUTOCOMMIT,
                                            endPoint.getEndPointOptions())
            && !endPoint.hasTransactionContext();
    }

    @Override
    protected boolean doOffer(Message<?> msg, OutputChannel channel) throws ChannelException {
        boolean success = false;
        try {
            // Delegates to the timed offer with minimumTimeout milliseconds, so an untimed offer
            // is bounded by the same scheduled interruption as a timed one.
            success = doOffer(msg, minimumTimeout, TimeUnit.MILLISECONDS, channel);
        } catch (InterruptedException e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "The offer of the message to the channel {0} was interrupted, so the channel will return false for message {1}", new Object[] {
                        channel, msg });
            }
            // Thread.interrupted() clears the thread's interrupt flag, so an interruption used to
            // abort the send does not reach the caller, which just sees false.
            Thread.interrupted();
        }
        return success;
    }

    /**
     * Returns true only when the message was sent and its resources released. Returns false when a
     * JMSException ended the send without being rethrown, whether the scheduled interruption
     * caused it or handleJMSException swallowed it.
     */
    @Override
    protected boolean doOffer(Message<?> msg, long timeout, TimeUnit unit, OutputChannel channel)
                                                                                                 throws InterruptedException,
                                                                                                 ChannelException {
        boolean success = false;
        if (msg == null) {
            throw new IllegalArgumentException("The msg argument cannot be null");
        }

        MessageProducer producer = null;
        Session session = null;
        // The caller's timeout is raised to the minimum before the interruption is scheduled.
        if (unit.toMillis(timeout) < minimumTimeout) {
            // Example: a 2-second timeout is 2000 ms, which is below a 5000 ms minimum, so the
            // interruption is scheduled after 5000 ms. The unit is switched because timeout now
            // holds milliseconds.
            timeout = minimumTimeout;
            unit = TimeUnit.MILLISECONDS;
        }
        // The current thread and the timeout are handed to the interruptor, so a send still
        // blocked when the timeout elapses can be interrupted.
        BlockingThreadInterruptor.BlockingThreadInterruptorFuture interruptingFuture =
            interruptor.scheduleInterruption(Thread.currentThread(), timeout, unit);
        try {
            session = getSession();
            producer = getProducer(session);
            doPut(msg, producer, session, channel);
            // In caching mode this leaves the session and producer open for the next send. success
            // is set only after release, so a failure while releasing still triggers the quiet
            // cleanup.
            closeResources(producer, session);
            success = true;
        } catch (JMSException e) {
            // A JMSException was thrown because we interrupted a blocking send, no need to handle it
            if (!interruptingFuture.isInterrupted()) {
                // Any other JMS failure goes to handleJMSException, which either rethrows a
                // ChannelException or lets this method return false.
                handleJMSException(e, channel);
            }
        } catch (TypeConversionException e) {
            // Conversion, endpoint and resource failures are wrapped with the channel id and
            // rethrown, never reported as false.
            throw new ChannelException(channel.getChannelId(), e);
        } catch (EndPointException e) {
            throw new ChannelException(channel.getChannelId(), e);
        } catch (ResourceManagementException e) {
            throw new ChannelException(channel.getChannelId(), e);
        } finally {
            // Cancelled on every path, whether the send succeeded or failed, before the cleanup
            // below runs.
            interruptingFuture.cancel(true);
            if (!success) {
                // In caching mode a failure discards the cached session and producer, so the next
                // offer starts with fresh ones.
                closeResourcesQuietly(producer, session, channel);
            }
        }
        return success;
    }

    /**
     * Runs the same send-and-release sequence as the timed offer but schedules no interruption,
     * and every JMSException goes straight to handleJMSException.
     */
    @Override
    protected void doPut(Message<?> msg, OutputChannel channel) throws ChannelException,
                                                               InterruptedException {
        if (msg == null) {
            throw new IllegalArgumentException("can not put a null message, message must be non null");
        }

        MessageProducer producer = null;
        Session session = null;
        boolean success = false;
        try {
            session = getSession();
            producer = getProducer(session);
            doPut(msg, producer, session, channel);
            closeResources(producer, session);
            success = true;
        } catch (JMSException e) {
            handleJMSException(e, channel);
        } catch (TypeConversionException e) {
            throw new ChannelException(channel.getChannelId(), e);
        } catch (EndPointException e) {
            throw new ChannelException(channel.getChannelId(), e);
        } catch (ResourceManagementException e) {
            throw new ChannelException(channel.getChannelId(), e);
        } finally {
            if (!success) {
                closeResourcesQuietly(producer, session, channel);
            }
        }
    }

    /**
     * Converts, sends and optionally commits one message on the given session and producer; the
     * caller is responsible for releasing them.
     */
    private void doPut(Message<?> msg, MessageProducer producer, Session session,
                       OutputChannel channel) throws ChannelException, TypeConversionException,
                                             JMSException {
        javax.jms.Message jmsMessage = null;
        TypeConverter converter = null;
        // The registry is looked up with the JMS type first and the framework type second; a
        // converter is chosen here only for StringMessage and BytesMessage.
        if (msg instanceof StringMessage) {
            converter =
                typeConverterRegistry.lookup(javax.jms.TextMessage.class, StringMessage.class);
        } else if (msg instanceof BytesMessage) {
            converter =
                typeConverterRegistry.lookup(javax.jms.BytesMessage.class, BytesMessage.class);
        }

        // Any other message type, or a registry that returns no converter, stops the send before
        // any JMS call is made.
        if (converter == null) {
            throw new ChannelException(channel.getChannelId(),
                                       "Could not put to JMS no converter was available for this message type");
        }
        // Copying keeps the per-send session added below out of the shared conversionOptions map,
        // which concurrent sends also read.
        HashMap<ConversionOption, Object> options = new HashMap<ConversionOption, Object>(conversionOptions);
        // LOCAL_SESSION makes the converter create the JMS message on this session, the same one
        // the producer belongs to, instead of acquiring its own.
        options.put(JMSConversionOptions.LOCAL_SESSION, session);
        jmsMessage = (javax.jms.Message)converter.convertFromRHS(msg, options);
        prepareReplyTo(msg, jmsMessage, session, channel);

        // committed stays false if send or commit throws, and with autocommit on that triggers the
        // rollback below. Without autocommit the finally block does nothing.
        boolean committed = false;
        try{
            if (msg.getHeaders().getExpirationTimeStamp() != null) {
                // Time-to-live is the gap between the two header timestamps: sent at 1000 ms and
                // expiring at 61000 ms gives 60000 ms.
                long timeToLive =
                    msg.getHeaders().getExpirationTimeStamp().getTimeInMillis()
                    - msg.getHeaders().getSentTimeStamp().getTimeInMillis();
                if (timeToLive <= 0) {
                    throw new IllegalStateException("The difference between the expiration timestamp and sent timestamp must be greater than 0");
                }
                // The producer's current delivery mode and priority are passed through unchanged,
                // so only the time-to-live differs from a plain send.
                producer.send(jmsMessage, producer.getDeliveryMode(), producer.getPriority(), timeToLive);
            } else {
                producer.send(jmsMessage);
            }
            if(autocommit){
                session.commit();
                committed = true;
            }
        }finally{
            if(!committed){
                if(autocommit){
                    session.rollback();
                }
            }
        }
    }

    /**
     * Sets JMSReplyTo only when the reply-to header names a JMS destination; a null or non-JMS
     * reply-to leaves the message unchanged.
     */
    private void prepareReplyTo(Message<?> msg, javax.jms.Message jmsMessage, Session session, Channel channel)
                                                                                                          throws ChannelException,
                                                                                                          JMSException {
        String replyTo = msg.getHeaders().getReplyTo();

        if (replyTo != null && JMSEndPointDestination.isJMSDestination(replyTo)) {
            JMSEndPointDestination jmsDestination = new JMSEndPointDestination(replyTo);
            Destination replyToDestination = null;

            // A temporary reply destination is only looked up, never created, and if it cannot be
            // found the message is sent without a reply-to.
            if (jmsDestination.isTemporary()) {
                try {
                    replyToDestination = destinationResolver.getDestination(jmsDestination, session);
                    // A missing temporary destination is treated like a failed lookup: no replyTo is set.
                    if (replyToDestination == null) {
                        throw new EndPointException("No destination found for " + jmsDestination);
                    }
                } catch (EndPointException e) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Failed to set the JMS replyTo for the temporary destination {0} on endpoint {1} for channel {2}.  This is indicative of a failure to create a input channel prior to sending a message with a replyTo or a connectivity issue.  No reply will be sent.", new Object[] {
                                jmsDestination, endPoint.getId(), channel.getChannelId() });
                    }
                }
            } else {
                try {
                    // A non-temporary reply destination is created if needed, and a failure here
                    // aborts the send with a ChannelException.
                    replyToDestination =
                        destinationResolver.getOrCreateDestination(jmsDestination, session);
                } catch (EndPointException e) {
                    throw new ChannelException(channel.getChannelId(), e);
                }
            }

            if (replyToDestination != null) {
                jmsMessage.setJMSReplyTo(replyToDestination);
            }
        }
    }

    /**
     * Closes every tracked producer, removing each one as it goes, then the cached session and
     * producer, and finally shuts the interruptor down. A JMSException stops this early, is
     * wrapped, and leaves the interruptor running.
     */
    @Override
    public void close(OutputChannel channel) throws ChannelException {
        try {
            Iterator<MessageProducer> iter = producers.iterator();
            while (iter.hasNext()) {
                ResourceUtil.close(iter.next());
                iter.remove();
            }
            closeCachedResources(channel);
        } catch (javax.jms.JMSException e) {
            throw new ChannelException(channel.getChannelId(), e);
        }
        interruptor.shutdownNow();
    }

    /**
     * In non-caching mode a new producer is created from the given session on each call. In
     * caching mode the first producer created is reused, whatever session is passed later.
     */
    private MessageProducer getProducer(Session session) throws JMSException, EndPointException {
        MessageProducer producer = null;
        if (!cacheResources) {
            // The destination cache is read first. A destination is stored there only when
            // cacheDestination is set; otherwise it is resolved on every send.
            Destination destination = _cachedDestination;
            if(destination == null){
                destination = destinationResolver.getOrCreateDestination(jmsEndPointDestination, session);
                if(cacheDestination && !jmsEndPointDestination.isTemporary()){
                _cachedDestination = destination;
                }
            }
            producer = session.createProducer(destination);
        } else {
            producer = _cachedProducer;
            // The producer is created once from the session passed in, which in caching mode is
            // the cached session from getSession.
            if (producer == null) {
                // The MessageProducer is transient so we should not add it to the collection of
                // producers
                producer =
                    session.createProducer(destinationResolver.getOrCreateDestination(jmsEndPointDestination,
                                                                                      session));
                _cachedProducer = producer;
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "Caching JMS producer {0}  for endpoint {1}", new Object[] {
                            producer, endPoint.getId() });
                }
            }
        }
        // Set on every call, because a cached producer would otherwise keep whatever mode it last
        // had.
        if (persistentDelivery) {
            producer.setDeliveryMode(DeliveryMode.PERSISTENT);
        } else {
            producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
        }
        return producer;
    }

    /**
     * In caching mode the session is acquired once under this object's monitor, so concurrent
     * first sends share one session. In non-caching mode each call acquires a fresh session that
     * the caller must release.
     */
    private Session getSession() throws ResourceManagementException {
        Session session = null;
        if (!cacheResources) {
            session = sessionManager.acquireResource();
        } else {
            synchronized (this) {
                session = _cachedSession;
                if (session == null) {
                    session = sessionManager.acquireResource();
                    _cachedSession = session;
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Caching JMS session {0} for endpoint {1}", new Object[] {
                                session, endPoint.getId() });
                    }
                }
            }
        }
        return session;
    }

    /**
     * Does nothing in caching mode, so cached resources stay open between sends. The producer is
     * dropped from the tracking set even if a close throws.
     */
    private void closeResources(MessageProducer producer, Session session) throws JMSException {
        if (!cacheResources) {
            try {
                ResourceUtil.close(producer);
                ResourceUtil.close(session);
            } finally {
                producers.remove(producer);
            }
        }
    }

    /**
     * Used after a failed send, so close errors are logged at WARNING instead of thrown. In
     * non-caching mode only the session is closed here and the producer is dropped from the
     * tracking set; in caching mode the cached pair is discarded.
     */
    private void closeResourcesQuietly(MessageProducer producer, Session session,
                                       OutputChannel channel) {
        if (!cacheResources) {
            try {
                ResourceUtil.closeQuietly(session, Level.WARNING,
                                          SESSION_RESOURCE_CLOSE_MESSAGE, new Object[] {
                                                  channel.getChannelId(), endPoint.getName() });
            } finally {
                remove(producer);
            }
        } else {
            closeCachedResourcesQuietly(channel);
        }
    }

    /**
     * The fields are cleared only if closing the cached session does not throw; otherwise the
     * exception reaches close with the fields still set.
     */
    private void closeCachedResources(OutputChannel channel) throws JMSException {
        try {
            ResourceUtil.close(_cachedSession);
        } finally {
            remove(_cachedProducer);
        }
        _cachedProducer = null;
        _cachedSession = null;
    }

    /**
     * Works like closeCachedResources but logs close errors, so the fields are always cleared and
     * the next getSession acquires a new session.
     */
    private void closeCachedResourcesQuietly(OutputChannel channel) {
        try {
            ResourceUtil.closeQuietly(_cachedSession, Level.WARNING,
                                      SESSION_RESOURCE_CLOSE_MESSAGE, new Object[] {
                                              channel.getChannelId(), endPoint.getName() });
        } finally {
            remove(_cachedProducer);
        }
        _cachedProducer = null;
        _cachedSession = null;
    }

    /**
     * The processor either returns, in which case the exception is dropped and the send reports
     * false, or throws a ChannelException. The InterruptedException this method declares can only
     * come from processException.
     */
    private void handleJMSException(JMSException e, OutputChannel channel)
                                                                          throws InterruptedException,
                                                                          ChannelException {
        try {
            interruptedChannelExceptionProcessor.processException(e);
        } catch (ChannelException ce) {
            // Cached resources are discarded on any converted failure, before the decision whether
            // to rethrow.
            closeCachedResourcesQuietly(channel);
            // Sending to a temporary destination that no longer exists is expected to fail,
            // so the exception is only rethrown for non-temporary destinations
            if (!jmsEndPointDestination.isTemporary()) {
                throw ce;
            }

            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "A failure to send to a unreliable temporary JMS destination occured {0} on endpoint {1} for channel {2}.  This is indicative of a failure to create a input channel prior to sending a message  with a replyTo or a connectivity issue.  No message will be sent.", new Object[] {
                        jmsEndPointDestination, endPoint.getId(), channel.getChannelId() });
            }
        }
    }

    /**
     * The null guard covers a failure that happened before any producer was created or cached.
     */
    private void remove(MessageProducer producer) {
        if (producer != null) {
            producers.remove(producer);
        }
    }
}
