/*
 * Consumes messages for an input channel from a named extreme scale map. Poll, timed poll and take
 * all go through retrieveMessage with a wait in milliseconds: 0, the converted timeout, or
 * Long.MAX_VALUE. Each retrieval acquires its own session from the session manager, removes the
 * next key's message inside a time-bounded retryable task, skips expired messages by retrying,
 * reports non-null results to the redelivery manager, and closes the session whatever the outcome.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.InputChannel;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.TimeInUnit;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.msgintfmk.core.AbstractChannelConsumptionStrategy;
import com.ibm.b2b.msgintfmk.core.BlockingTask;
import com.ibm.b2b.msgintfmk.core.BlockingTasks;
import com.ibm.b2b.msgintfmk.core.InterruptedChannelExceptionProcessor;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.RetryableChannelErrorContainer;
import com.ibm.websphere.objectgrid.ObjectMap;
import com.ibm.websphere.objectgrid.Session;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExtremeScaleConsumptionStrategy extends AbstractChannelConsumptionStrategy {
    private static final Logger LOG = Logger.getLogger(
            ExtremeScaleConsumptionStrategy.class.getName(),
            "com.ibm.b2b.msgintfmk.wxs.resources.MessageFabricExtremeScaleMessages");
    private final EndPoint endPoint;
    /**
     * Supplies a fresh session for each retrieval; the session is closed after use rather than
     * kept.
     */
    private final SessionManager sessionManager;
    private final String mapName;
    private final InterruptedChannelExceptionProcessor interruptedExceptionProcessor;
    /**
     * Told about every message this strategy returns, keyed by the map name.
     */
    private final RedeliveryManager redeliveryManager;

    /**
     * Only the session manager, map name and redelivery manager are checked, each throwing
     * IllegalStateException when null; the endpoint and interrupted exception processor are stored
     * unchecked.
     */
    public ExtremeScaleConsumptionStrategy(EndPoint endPoint, SessionManager sessionManager,
            String mapName, RedeliveryManager redeliveryManager,
            InterruptedChannelExceptionProcessor interruptedExceptionProcessor,
            RetryableChannelErrorContainer retryableChannelErrorContainer) {
        super(retryableChannelErrorContainer);
        this.endPoint = endPoint;
        if (sessionManager == null){
            throw new IllegalStateException("The sessionManager cannot be null");
        }
        this.sessionManager = sessionManager;
        
        if (mapName == null){
            throw new IllegalStateException("The mapName cannot be null");
        }
        this.mapName = mapName;
        
        if (redeliveryManager == null){
            throw new IllegalStateException("The redeliveryManager cannot be null");
        }
        this.redeliveryManager = redeliveryManager;
        this.interruptedExceptionProcessor = interruptedExceptionProcessor;

    }

    
    @Override
    protected Message<?> doPoll(InputChannel channel) throws ChannelException {
        Message<?> result = null;
        try {
            // A zero wait makes this a non-blocking poll; an interrupt is turned into a null
            // result, with the thread's interrupted flag restored below so callers can still see
            // it.
            result = retrieveMessage(0, channel);
        } catch (InterruptedException e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "The poll was interrupted in channel " + channel
                        + " for endpoint " + endPoint + ". Returning null.", e);
            }
            // Set the interrupted flag for this Thread
            Thread.currentThread()
                    .interrupt();
        }
        return result;
    }
    
    @Override
    protected Message<?> doPoll(long timeout, TimeUnit unit, InputChannel channel)
            throws ChannelException, InterruptedException {
        // For example, a timeout of 5 in SECONDS becomes 5000 ms; a negative timeout is rejected
        // by retrieveMessage.
        return retrieveMessage(unit.toMillis(timeout), channel);
    }
    
    @Override
    protected Message<?> doTake(InputChannel channel) throws InterruptedException, ChannelException {
        // Long.MAX_VALUE serves as the wait for an unbounded take.
        return retrieveMessage(Long.MAX_VALUE, channel);
    }
    
    
    /**
     * Sessions are opened and closed per retrieval, so the channel holds nothing to release.
     */
    @Override
    public void close(InputChannel channel) throws ChannelException {
        // nothing to do here
    }

    private Message<?> retrieveMessage(final long timeout, InputChannel channel)
            throws ChannelException, InterruptedException {
        // Zero is allowed and means do not wait.
        if (timeout < 0) {
            throw new IllegalArgumentException("The timeout cannot be less than 0");
        }
        final Session session = getSession(channel);
        SessionExecutionContainer<Message<?>> wrapper = new SessionExecutionContainer<Message<?>>(
                channel, !endPoint.hasTransactionContext(),
                session, sessionManager, new Callable<Message<?>>() {
                    @SuppressWarnings("unchecked")
					@Override
                    public Message<?> call() throws Exception {
                        final ObjectMap map = session.getMap(mapName);
                        
                        Message<?> message = BlockingTasks
                                .<Message<?>> newTimeBoundedRetryableTaskBuilder(new TimeInUnit(timeout, TimeUnit.MILLISECONDS), new TimeInUnit(0, TimeUnit.MILLISECONDS), 
                                        new BlockingTasks.TimeBoundedCallable<Message<?>>() {
                                            @Override
                                            public Message<?> call(TimeInUnit retryTimeout) throws Exception {
                                                Message<?> message = null;
                                                // The wait passed here is the outer timeout, not the
                                                // retryTimeout given to this callable.
                                                Object key = map.getNextKey(timeout);

                                                if (key != null){
                                                    // Removing the entry claims the message, so an
                                                    // expired one is already gone from the map when the
                                                    // exception below is thrown.
                                                    message = (Message<?>) map.remove(key);

                                                    if (message.getHeaders()
                                                            .getExpirationTimeStamp() != null
                                                            && message.getHeaders()
                                                                    .getExpirationTimeStamp()
                                                                    .getTimeInMillis() < System.currentTimeMillis()) {
                                                        // Throwing here makes the task retry, so an expired
                                                        // message is dropped and the next key is fetched
                                                        // instead.
                                                        throw new ExpiredMessageException();
                                                    }
                                                }
                                                return message;
                                            }
                                        })
                                .onException(new BlockingTasks.ExceptionProcessor() {
                                    public boolean isRetryable(Exception e) {
                                        // Only expiry is retried; any other exception from the
                                        // callable is not treated as retryable.
                                        return e instanceof ExpiredMessageException;
                                    }
                                })
                                .build()
                                .execute(new BlockingTask.Bounded.TimeoutHandler<Message<?>>() {
                                    @Override
                                    public Message<?> get() throws Exception {
                                        // When the time bound runs out the result is null rather
                                        // than an exception, which callers read as no message.
                                        return null;
                                    }
                                });

                        if (message != null){
                            // Null results are not reported, so the redelivery manager only sees
                            // messages actually taken from the map.
                            redeliveryManager.handleRedeliveredMessage(mapName, message);
                        }

                        return message;
                    }
                });
        Message<?> result = null;
        try {
            // A ChannelException is handed to the interrupted exception processor; if that returns
            // normally the result stays null.
            result = wrapper.runIt();
        } catch (ChannelException e) {
            interruptedExceptionProcessor.processException(e);
        }
        finally{
            // always close the session
            session.close();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private Session getSession(InputChannel channel) throws ChannelException {
        try {
            // Any failure to acquire a session is rethrown as a ChannelException carrying the
            // channel's id.
            return sessionManager.acquireResource();
        } catch (ResourceManagementException e) {
            throw new ChannelException(channel.getChannelId(), e);
        }
    }
    
    /**
     * Used only inside retrieveMessage to mark an expired message so that the retrieval is
     * retried.
     */
    private static class ExpiredMessageException extends Exception{

        private static final long serialVersionUID = 1L;
        
        public ExpiredMessageException(){
            super();
        }
        
    }

}
