/*
 * Pulls messages from a JMS queue or topic and turns each one into a Message Fabric message for an
 * input channel. The three receive modes (immediate poll, timed poll, blocking take) follow the
 * same path: getSession, then getConsumer, then receive, then onReceive to convert, then
 * closeResources. When resources are cached, one session and one consumer are kept in fields and
 * reused across calls; otherwise each call acquires a session and closes it again. Every consumer
 * handed out is tracked so that close, which may run on another thread, can close consumers that
 * are blocked in receive. getSession, getConsumer and close are synchronized on the strategy, and
 * the receive itself runs outside that lock.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.InputChannel;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.messagefabric.jms.JMSEndPointOptions;
import com.ibm.b2b.msgintfmk.core.AbstractChannelConsumptionStrategy;
import com.ibm.b2b.msgintfmk.core.ConversionOption;
import com.ibm.b2b.msgintfmk.core.InterruptedChannelExceptionProcessor;
import com.ibm.b2b.msgintfmk.core.MessageTypeConverterRegistry;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.ResourceManager;
import com.ibm.b2b.msgintfmk.core.RetryableChannelErrorContainer;
import com.ibm.b2b.msgintfmk.core.TypeConverter;
import com.ibm.b2b.msgintfmk.jms.JMSConfigurationOptionsUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * The default JMS consumption strategy that receives
 * messages from a JMS Queue or Topic.
 */
public final class JMSConsumptionStrategy extends AbstractChannelConsumptionStrategy {
    private static final Logger LOG = Logger.getLogger(JMSConsumptionStrategy.class.getName(),
	    "com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages");

    /**
     * Message key logged when a session cannot be closed quietly.
     */
    private static final String SESSION_RESOURCE_CLOSE_MESSAGE = "B2BI.MessageFabric.JMS.Consumption.SessionCloseFailure";

    private final ResourceManager<Session> sessionManager;
    private final MessageTypeConverterRegistry typeConverterRegistry;
    private final EndPoint endPoint;
    private final MessageFabricDestinationResolver destinationResolver;
    private final InterruptedChannelExceptionProcessor interruptedChannelExceptionProcessor;
    private final JMSEndPointDestination jmsEndPointDestination;
    private final Map<ConversionOption, Object> conversionOptions;
    /**
     * When true, _cachedSession and _cachedConsumer are reused across calls and only dropped after
     * a failure or on close.
     */
    private final boolean cacheResources;
    /**
     * Only consulted when resources are not cached; it lets the resolved destination be reused for
     * each new consumer.
     */
    private final boolean cacheDestination;
    private final String selector;
    private Session _cachedSession;
    private MessageConsumer _cachedConsumer;
    private Destination _cachedDestination;
    /**
     * Set only by close; getSession and getConsumer check it under the same lock, so no new
     * resources are handed out after close.
     */
    private boolean _closed;
    /**
     * Holds every consumer currently handed out, so close can close each of them; the map is
     * concurrent because the polling methods remove entries without holding the lock.
     */
    private Set<MessageConsumer> consumers = Collections.newSetFromMap(new ConcurrentHashMap<MessageConsumer, Boolean>());
    /**
     * When true, the timed poll commits the session right after each receive.
     */
    private final boolean autocommit;

    public JMSConsumptionStrategy(EndPoint endPoint,
	    JMSEndPointDestination jmsEndPointDestination,
	    ResourceManager<Session> sessionManager,
	    MessageFabricDestinationResolver destinationResolver,
	    MessageTypeConverterRegistry typeConverterRegistry,
	    boolean cacheResources,
	    JMSConfigurationOptionsUtil configurationOptionsUtil,
	    InterruptedChannelExceptionProcessor interruptedChannelExceptionProcessor,
	    RetryableChannelErrorContainer retryableChannelErrorContainer
	    ) throws EndPointException {
	// Null checks come before any resource is acquired.
	super(retryableChannelErrorContainer);

	if (typeConverterRegistry == null) {
	    throw new IllegalArgumentException(
		    "The typeConverterRegistry cannot be null");
	}
	this.typeConverterRegistry = typeConverterRegistry;

	if (destinationResolver == null) {
	    throw new IllegalArgumentException(
		    "The destinationResolver cannot be null");
	}
	this.destinationResolver = destinationResolver;

	if (jmsEndPointDestination == null) {
	    throw new IllegalArgumentException(
	    "The jmsEndPointDestination cannot be null");
	}
	this.jmsEndPointDestination = jmsEndPointDestination;
	
	if (sessionManager == null) {
	    throw new IllegalArgumentException(
		    "The sessionManager cannot be null");
	}
	this.sessionManager = sessionManager;
	
	if (endPoint == null) {
	    throw new IllegalArgumentException(
		    "The endPoint cannot be null");
	}
	this.endPoint = endPoint;

	if (interruptedChannelExceptionProcessor == null) {
	    throw new IllegalArgumentException(
		    "The interruptedChannelExceptionProcessor cannot be null");
	}
	this.interruptedChannelExceptionProcessor = interruptedChannelExceptionProcessor;

	// The selector must be set before the eager getConsumer call below, because createConsumer
	// reads it.
	selector = configurationOptionsUtil.getStringProperty(JMSEndPointOptions.MESSAGE_SELECTOR, endPoint.getEndPointOptions());
	
	// Eager caching forces cacheResources to true before getSession and getConsumer run, since
	// both of them branch on that field.
	if(configurationOptionsUtil.isCacheConsumerOnChannelCreation(endPoint.getEndPointOptions())){
	    this.cacheResources = true;
	    try {
		Session session = getSession();
		this.getConsumer(session);
	    } catch (JMSException e) {
		throw new EndPointException(endPoint, e);
	    } catch (ResourceManagementException e) {
		throw new EndPointException(endPoint, e);
	    } catch (StrategyClosedException e) { 
		// should not happen during construction
		throw new IllegalStateException(e);
	    }
	}else{
	    this.cacheResources = cacheResources;
	}
	
	conversionOptions = configurationOptionsUtil
		.getConversionOptions(endPoint);

	// Temporary destinations are never cached, even when the option is set.
	this.cacheDestination = 
		configurationOptionsUtil.isTrue(JMSEndPointOptions.CACHE_DESTINATION_IN_CHANNEL, endPoint.getEndPointOptions()) &&
			!jmsEndPointDestination.isTemporary();
	// Autocommit is off whenever the endpoint has a transaction context, whatever the option says.
	this.autocommit = 
		configurationOptionsUtil.isTrue(JMSEndPointOptions.TRANSACTED_SESSION_AUTOCOMMIT, endPoint.getEndPointOptions()) &&
			!endPoint.hasTransactionContext();
    }

    /**
     * Returns null when no message is waiting or the strategy was closed; because this signature
     * cannot throw InterruptedException, an interrupt is swallowed and the thread's interrupt flag
     * is set again.
     */
    protected Message<?> doPoll(InputChannel channel) throws ChannelException
	    {
	Message<?> rc = null;
	Session session = null;
	MessageConsumer consumer = null;
	boolean success = false;
	
	try {
	    session = getSession();
	    consumer = getConsumer(session);

	    // The received message is passed on as is, and onReceive picks the converter for its type.
	    javax.jms.Message msg = consumer.receiveNoWait();

	    rc = onReceive(msg, channel);

	    // Resources are closed only after conversion, so the message is still attached to a live
	    // session while it is read.
	    closeResources(consumer, session);
	    success = true;
	} catch (JMSException e) {
	    try {
		handleJMSException(e, channel);
	    } catch (InterruptedException ie) { // just return null and restore the interrupt flag
		if(LOG.isLoggable(Level.FINE)){
		    LOG.log(Level.FINE,"The poll was interrupted in channel {0} for endpoint {1}. Returning null.",new Object[]{channel, endPoint.getId()});
		}
		Thread.currentThread().interrupt();
	    }
	} catch (TypeConversionException e) {
	    throw new ChannelException(channel.getChannelId(),e);
	} catch (EndPointException e) {
	    throw new ChannelException(channel.getChannelId(), e);
	} catch (ResourceManagementException e) {
	    throw new ChannelException(channel.getChannelId(), e);
	} catch(StrategyClosedException e){
	    // this means they were closed by another thread
	} finally {
	    // On any failure path, including a swallowed exception or a strategy closed by another
	    // thread, the resources are released; in cached mode this drops the whole cache, so the
	    // next call starts with a fresh session.
	    if(!success) {
		closeResourcesQuietly(consumer, session, channel);
	    }
	}

	return rc;
    }

    /**
     * A timeout of 0 means do not wait (receiveNoWait) rather than waiting forever; only
     * milliseconds are accepted.
     */
    protected Message<?> doPoll(long timeout, TimeUnit unit, InputChannel channel)
	    throws ChannelException, InterruptedException  {
	if (timeout < 0) {
	    throw new IllegalArgumentException(
		    "The timeout cannot be less than 0");
	}

	if (unit != TimeUnit.MILLISECONDS) {
	    throw new UnsupportedOperationException(
		    "Must be in milliseconds for timeout value");
	}

	Message<?> rc = null;
	Session session = null;
	MessageConsumer consumer = null;
	boolean success = false;

	try {
	    session = getSession();
	    consumer = getConsumer(session);

	    javax.jms.Message msg = null;
	    boolean committed = false;
	    try{
		if (timeout > 0) {
		    msg = consumer.receive(timeout);
		} else {
		    msg = consumer.receiveNoWait();
		}
		// if the session is to be auto committed then do it now
		if(autocommit){
		    session.commit();
		    committed = true;
		}
	    }finally {
		// Any exception thrown by receive or commit leaves committed false, so the session is
		// rolled back before the exception moves on.
		if(!committed && autocommit){
		    // roll back the session when the commit did not happen
		    session.rollback();
		}
	    }

	    rc = onReceive(msg, channel);
	    closeResources(consumer, session);
	    success = true;
	} catch (JMSException e) {
	    handleJMSException(e, channel);
	} catch (TypeConversionException e) {
	    throw new ChannelException(channel.getChannelId(),e);
	} catch (EndPointException e) {
	    throw new ChannelException(channel.getChannelId(), e);
	} catch (ResourceManagementException e) {
	    throw new ChannelException(channel.getChannelId(), e);
	} catch(StrategyClosedException e){
	    // this means they were closed by another thread.  
	    // just return a null message
	}finally {
	    if(!success) {
		closeResourcesQuietly(consumer, session, channel);
	    }
	}

	return rc;
    }

    /**
     * Blocks until a message arrives; JMSException handling may throw InterruptedException to the
     * caller.
     */
    protected Message<?> doTake(InputChannel channel) throws ChannelException,
    InterruptedException 
    {
	Message<?> rc = null;
	Session session = null;
	MessageConsumer consumer = null;
	boolean success = false;
	
	try {
	    session = getSession();
	    consumer = getConsumer(session);

	    javax.jms.Message msg = consumer.receive();
	    // A blocking JMS receive returns null when its consumer is closed, for example by close on
	    // another thread.
	    if(msg == null){
		throw new ChannelException(channel.getChannelId(), "The MessageConsumer was closed.");
	    }
	    
	    rc = onReceive(msg, channel);

	    closeResources(consumer, session);
	    success = true;
	} catch (JMSException e) {
	    handleJMSException(e, channel);
        } catch (TypeConversionException e) {
            throw new ChannelException(channel.getChannelId(),e);
        } catch (EndPointException e) {
            throw new ChannelException(channel.getChannelId(), e);
        } catch (ResourceManagementException e) {
            throw new ChannelException(channel.getChannelId(), e);
	} catch(StrategyClosedException e){
	    // this means they were closed by another thread.  
	    // just return a null message
	}finally {
	    if(!success) {
		closeResourcesQuietly(consumer, session, channel);
	    }
	}


	return rc;
    }

    /**
     * Converts the received message, or returns null when there is none; it is chosen by the JMS
     * message type, and only TextMessage (to StringMessage) and BytesMessage are mapped.
     */
    private Message<?> onReceive(javax.jms.Message jmsMessage, InputChannel channel)throws JMSException,
    TypeConversionException, EndPointException, ChannelException {
	Message<?> mfMessage=null;

	if(jmsMessage!=null){

	    // check for redelivery and log if true
	    checkRedelivery(jmsMessage);

	    TypeConverter converter = null;

	    if (jmsMessage instanceof TextMessage) {
		converter = typeConverterRegistry.lookup(TextMessage.class,
			StringMessage.class);

	    } else if (jmsMessage instanceof BytesMessage) {
		converter = typeConverterRegistry.lookup(BytesMessage.class,
			com.ibm.b2b.messagefabric.BytesMessage.class);
	    }

	    // Any other JMS message type, or a type with no converter registered, fails here.
	    if (converter == null) {
		throw new ChannelException(channel.getChannelId(),
			"Could not put to JMS no converter was available for this message type");
	    }

	    mfMessage = (Message<?>) converter.convertFromLHS(jmsMessage, conversionOptions);

	    // Make sure that we correctly set the reply to header
	    Destination jmsReplyTo = jmsMessage.getJMSReplyTo();
	    String replyTo = mfMessage.getHeaders().getReplyTo();
	    if(jmsReplyTo!=null && replyTo!= null){
		JMSEndPointDestination replyToDestination = 
			new JMSEndPointDestination(replyTo);

		this.destinationResolver.addDestination(replyToDestination,
			jmsReplyTo);
	    }
	}
	return mfMessage;
	
    }

    /**
     * _closed is set first, so later getSession and getConsumer calls fail with
     * StrategyClosedException and the polling methods return null.
     */
    public synchronized void close(InputChannel channel) throws ChannelException {
	_closed = true;
	
	try {
	    // Closing each tracked consumer releases any receive blocked on it.
	    Iterator<MessageConsumer> iter = consumers.iterator();
	    while(iter.hasNext()){
		ResourceUtil.close(iter.next());
		iter.remove();
	    }
	    
	    closeCachedResources(channel);
	} catch (JMSException e) {
	    throw new ChannelException(channel.getChannelId(),e);
	}

    }

    /**
     * When the processor returns normally the exception is swallowed and the caller returns null;
     * when it throws ChannelException, the cache is dropped first so the next call builds new
     * resources.
     */
    private void handleJMSException(JMSException e, InputChannel channel) throws InterruptedException, ChannelException {
	try{
	    interruptedChannelExceptionProcessor.processException(e);
	}
	catch(ChannelException ce){
	    // close the cached JMS resources
	    this.closeCachedResourcesQuietly(channel);
	    throw ce;
	}
    }

    /**
     * In uncached mode only the session is closed; per JMS this also closes the consumers created
     * from it, so the consumer is just removed from tracking.
     */
    private void closeResources(MessageConsumer consumer, Session session) throws JMSException {

	// if we are not caching the resources we need to close them
	if(!cacheResources){
	    try{
		ResourceUtil.close(session);
	    }
	    finally {
	        // In the finally block, so the consumer leaves the tracked set even when closing the
	        // session fails.
	        this.remove(consumer);
	    }
	}
    }
    
    private void closeResourcesQuietly(MessageConsumer consumer, Session session, InputChannel channel){

	// if we are not caching the resources we need to close them
	if(!cacheResources){
	    try{
		ResourceUtil.closeQuietly(session, Level.WARNING, SESSION_RESOURCE_CLOSE_MESSAGE, new Object[]{channel.getChannelId(), endPoint.getName()});
	    }
	    finally {
	        this.remove(consumer);
	    }
	}else{
	    // close the cache 
	    this.closeCachedResourcesQuietly(channel);
	}
    }

    /**
     * Used by close; the fields are cleared only when closing the session succeeds, because an
     * exception skips the nulling.
     */
    private synchronized void closeCachedResources(InputChannel channel) throws JMSException {
	try{
	    ResourceUtil.close(_cachedSession);
	}finally{
	   this.remove(_cachedConsumer); 
	}
	_cachedConsumer = null;
	_cachedSession = null;
    }
    
    /**
     * Logs close failures at SEVERE rather than throwing, and always clears both cached fields.
     */
    private synchronized void closeCachedResourcesQuietly(InputChannel channel) {
	try{
	    ResourceUtil.closeQuietly(_cachedSession, Level.SEVERE, SESSION_RESOURCE_CLOSE_MESSAGE, new Object[]{channel.getChannelId(), endPoint.getName()});
	}finally {
	    this.remove(_cachedConsumer);
	}
	_cachedConsumer = null;
	_cachedSession = null;
    }

    private void checkRedelivery(javax.jms.Message jmsMessage)
    throws JMSException {
	// The redelivered flag is read only when FINE logging is enabled.
	if (LOG.isLoggable(Level.FINE)) {
	    if (jmsMessage.getJMSRedelivered()) {
		LOG.log(Level.FINE,
			"Message with jmsId:"+jmsMessage.getJMSMessageID()+" was re-delivered and thus may be processed / counted twice");
	    }
	}
    }

    /**
     * Internal signal that close has run; every caller catches it and returns null.
     */
    private class StrategyClosedException extends Exception{
	private static final long serialVersionUID = 1L;
    }
    
    /**
     * Uncached mode creates a new consumer on each call; cached mode creates one the first time
     * and then reuses it until the cache is dropped.
     */
    private synchronized MessageConsumer getConsumer(Session session) throws JMSException, EndPointException, StrategyClosedException {
	if(_closed){
	    throw new StrategyClosedException();
	}
	
	MessageConsumer consumer = null;
if(!cacheResources){
	    
	    // A destination cached by an earlier call skips the resolver; with caching off,
	    // _cachedDestination stays null and the destination is resolved on every call.
	    Destination destination = _cachedDestination; 
	    if(destination == null) {
		destination = destinationResolver.getOrCreateDestination(jmsEndPointDestination, session);
		
		if(cacheDestination){
		    _cachedDestination = destination;
		}
	    }

	    consumer = createConsumer(session, destination);
	} else {
	    consumer = _cachedConsumer;

	    if (consumer == null) {
		// Cached mode resolves the destination only when it creates the consumer, so
		// cacheDestination is not needed here.
		Destination destination =  
			destinationResolver.getOrCreateDestination(
				jmsEndPointDestination, session);
		consumer = createConsumer(session, destination);
		_cachedConsumer = consumer;

		if (LOG.isLoggable(Level.FINE)) {
		    LOG.log(Level.FINE,
			    "Caching JMS consumer {0} in for endpoint {1}",
			    new Object[] { consumer, endPoint.getId() });
		}
	    }
	}
	
	// Every consumer handed out is tracked, including a reused cached one; adding the same
	// consumer again leaves the set unchanged.
	consumers.add(consumer);
	return consumer;
    }

    private MessageConsumer createConsumer(Session session,
	    Destination destination) throws JMSException {
	MessageConsumer consumer;
	// A null selector creates a consumer that receives every message on the destination.
	if(selector == null) {
	    consumer = session.createConsumer(destination);
	} else {
	    consumer = session.createConsumer(destination, selector);
	}
	return consumer;
    }

    /**
     * Uncached mode acquires a fresh session on each call, and the caller must release it through
     * closeResources or closeResourcesQuietly.
     */
    private synchronized Session getSession() throws ResourceManagementException, StrategyClosedException {
	if(_closed){
	    throw new StrategyClosedException();
	}
	
	Session session=null;
	if(!cacheResources){
	    session = sessionManager.acquireResource();

	} else {
	    session = _cachedSession;
	    if (session == null) {
		session = sessionManager.acquireResource();
		_cachedSession = session;
		if (LOG.isLoggable(Level.FINE)) {
		    LOG.log(Level.FINE,
			    "Caching JMS session {0} in for endpoint {1}",
			    new Object[] { session, endPoint.getId() });
		}
	    }
	}
	return session;
    }
    
    /**
     * Null-safe, because the cached consumer may be null when the cache is dropped.
     */
    private void remove(MessageConsumer consumer){
	if(consumer != null){
	    consumers.remove(consumer);
	}
    }

}
