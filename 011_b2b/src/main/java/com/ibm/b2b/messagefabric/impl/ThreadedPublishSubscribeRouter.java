package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.Subscription;
import com.ibm.b2b.messagefabric.SubscriptionManagementStrategy;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.msgintfmk.core.IdGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message router supporting for publish subscribe pattern.
 * This class makes use of a given executor service to send and route messages
 * to subscribers. Note that the {@link #close()} method will not close the 
 * executor service. The executor service management is external to this 
 * class.
 */
public class ThreadedPublishSubscribeRouter implements PublishSubscribeRouter {
    
    /**
     * Logger.
     */
    private static Logger LOG = Logger.getLogger(ThreadedPublishSubscribeRouter.class.getName(), 
        "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
    
    /**
     * Message ID key for detailed channel exception messaging.
     */
    private static final String SEND_FAILURE_MSG = 
        "B2BI.MessageFabric.Core.PublishSubscribe.SendFailure";
    
    /**
     * Message ID key for detailed channel exception messaging. 
     */
    private static final String SEND_TIMEOUT_MSG = 
        "B2BI.MessageFabric.Core.PublishSubscribe.SendTimeout";
    
    /**
     * The subscription manager for the router.
     */
    private final SubscriptionManagementStrategy subscriptionManagementStrategy;
    
    /**
     * The EndPoint domain used to route messages to subscribers.
     */
    private final EndPointDomain endPointDomain;
    
    /**
     * The executor service used to send messages to subscribers.
     */
    private final ExecutorService executor;
    
    /**
     * ID generator for message IDs.
     */
    private final IdGenerator idGenerator;
    
    
    
    /**
     * Constructor.
     * None of the arguments may be null.
     * @param subscriptionManagementStrategy the subscription manager
     * @param endPointDomain the EndPoint domain
     * @param idGenerator the message ID generator
     * @param executor the executor service
     */
    public ThreadedPublishSubscribeRouter(
            SubscriptionManagementStrategy subscriptionManagementStrategy, 
            EndPointDomain endPointDomain, 
            IdGenerator idGenerator,
            ExecutorService executor) {
        
        // These checks throw IllegalStateException rather than IllegalArgumentException.
        // subscriptionGroupId is not checked here and is passed on as given.
        if (subscriptionManagementStrategy == null) {
            throw new IllegalStateException("The subscriptionManager cannot be null");
        }
        this.subscriptionManagementStrategy = subscriptionManagementStrategy;
            
        if (endPointDomain == null) {
            throw new IllegalStateException("The endPointDomain cannot be null");
        }
        this.endPointDomain = endPointDomain;
        
        if (idGenerator == null) {
            throw new IllegalStateException("The idGenerator cannot be null");
        }
        this.idGenerator = idGenerator;
        
        if (executor == null) {
            throw new IllegalStateException("The executor cannot be null");
        }
        this.executor = executor;
        
    }
    

    
    /**
     * Sends the message to all subscriptions of the group without a timeout.
     * @throws InterruptedException thrown if the thread, which sending a message, 
     *         was interrupted during the send operation
     * @throws ChannelException
     * @throws EndPointException
     */
    @Override
    public void send(String subscriptionGroupId, String endPointName, String channelId,
            EndPointCreatorContext endPointCreatorContext, Message<?> msg) 
            throws ChannelException, EndPointException, InterruptedException {

        // -1 means no timeout. In the transactional path it is passed to each task unchanged, and
        // in the threaded path it selects the untimed invokeAll.
        send(subscriptionGroupId, endPointName, channelId, endPointCreatorContext, msg, -1);
    }
    
    /**
     * Sends the message to all subscriptions of the group within the given timeout.
     * @throws InterruptedException thrown if the thread, which sending a message, 
     *         was interrupted during the send operation
     * @throws EndPointException
     * @throws ChannelTimeoutException
     * @throws ChannelException
     */
    @Override
    public boolean send(String subscriptionGroupId, String endPointName, String channelId,
            EndPointCreatorContext endPointCreatorContext, Message<?> msg, long timeout)
            throws EndPointException, ChannelTimeoutException, ChannelException,
            InterruptedException {

        if (endPointName == null) {
            throw new IllegalArgumentException("The subscriptionEndPointId cannot be null");
        }
        
        if (channelId == null) {
            throw new IllegalArgumentException("The channelId cannot be null");
        }
    	    	
    	if (endPointCreatorContext == null)
    		throw new IllegalArgumentException("The endPointCreatorContext cannot be null");

        if (msg == null) {
            throw new IllegalArgumentException("The msg cannot be null");
        }

        // This stays true when the group has no subscriptions, so an empty group counts as a
        // successful send.
        boolean result = true;
        Collection<Subscription> subscriptions = subscriptionManagementStrategy.getSubscriptions(subscriptionGroupId);
        boolean failed = false, timedOut = false;
        
        try {
        	// put a newly generated message id on the header map of the message
        	msg.getHeaders().put("messageID", idGenerator.generateId());
        	// put the header which indicates that the message id should be
        	// retained by the sub tasks
        	msg.getHeaders().put("RETAIN_MESSAGE_ID", "true");
        	
        	if (endPointCreatorContext.isTransactional()) {
        		// With no positive timeout the deadline is meaningless, and each subscription gets
        		// the raw timeout value instead.
        		long deadline = System.currentTimeMillis() + timeout;
                for (Subscription subscription : subscriptions) {
                	long taskTimeout = timeout;
                	if (timeout > 0) {
            			// Each subscription in turn gets only what is left of the overall
            			// deadline. For example, a 5000 ms timeout with 3200 ms used by earlier
            			// subscriptions leaves 1800 ms for this one.
            			taskTimeout = deadline - System.currentTimeMillis();
                        
            			// A remainder of exactly zero still goes on to the task. Only a negative
            			// remainder stops the loop before the remaining subscriptions are tried.
            			if (taskTimeout < 0)
            				throw new ChannelTimeoutException(channelId,
            						"Timed out sending message to channel " + channelId + " for subscription endpoint " + endPointName);
                	}
                	try {
                		// Transactional sends run on the calling thread, one subscription after
                		// another, not on the executor. The first subscription that reports false
                		// stops delivery to the rest.
                		if (! new SubscriptionTask(msg, subscription, endPointDomain, endPointCreatorContext, channelId, taskTimeout).call())
                		{
                			result = false;
                			break;
                		}
                	} catch (Exception e) {
                		// Channel exceptions keep their own type so callers can still tell a
                		// timeout from a failure. Any other exception is wrapped with the channel
                		// ID.
                		if (e instanceof ChannelTimeoutException)
                    		throw (ChannelTimeoutException)e;
                    	else if (e instanceof ChannelException)
                    		throw (ChannelException)e;
                    	else
                    		throw new ChannelException(channelId, e);
                	}
                }
            } else {
        		
        		List<SubscriptionTask> tasks = new ArrayList<SubscriptionTask>();
                for (Subscription subscription : subscriptions) {
                    // Each task gets the full timeout for its own channel send. The overall limit
                    // for the batch is applied separately by invokeAll.
                    tasks.add(new SubscriptionTask(msg, subscription, endPointDomain, endPointCreatorContext, channelId, timeout));
                }
                
                List<Future<Boolean>> executions = null;
                if (timeout > 0) {
                	// invokeAll with a timeout cancels every task that has not finished when the
                	// whole batch runs out of time. Those tasks surface below as
                	// CancellationException.
                	executions = executor.invokeAll(tasks, timeout, TimeUnit.MILLISECONDS);
                }
                else {
                	executions = executor.invokeAll(tasks);
                }
                
                // This only counts failures that were actually logged. If SEVERE logging is off,
                // the counts in the exceptions thrown below stay at zero.
                int exceptionCount = 0;
                
                // iterate over the tasks in order, checking if they completed properly
                for (int i=0; i<executions.size(); i++) {
                	Future<Boolean> execution = executions.get(i);
                	Throwable failureException = null;
                	boolean taskTimedOut = false, taskFailed = false;
                	try {
                    	// A false result only changes the return value. It is neither a failure
                    	// nor a timeout, and delivery to the other subscriptions has already
                    	// happened.
                    	if (! execution.get())
                    		result = false;
                    } catch (CancellationException ce) {
                    	timedOut = true;
                    	taskTimedOut = true;
                    	failureException = ce;
                    } catch (ExecutionException e) {
                    	// check if the cause of the throwable is a timeout exception
                    	if (e.getCause() instanceof ChannelTimeoutException) {
                    		timedOut = true;
                    		taskTimedOut = true;
                    	} else {
                    		failed = true;
                    		taskFailed = true;
                    	}
                    	// The log entry gets the unwrapped cause rather than the
                    	// ExecutionException wrapper.
                    	failureException = e.getCause();
                    }
                    
                    if (taskTimedOut && LOG.isLoggable(Level.SEVERE)) {
                    	exceptionCount ++;
                    	Subscription subscription = tasks.get(i).getSubscription();
                    	LogUtil.log(LOG, Level.SEVERE, SEND_TIMEOUT_MSG,
                			new Object[] {channelId, subscription.getSubscriptionKey().getSubscriberId(), subscription.getEndPointName()},
                			failureException, getClass(), "send");
                    }
                    else if (taskFailed && LOG.isLoggable(Level.SEVERE)) {
                    	exceptionCount ++;
                    	Subscription subscription = tasks.get(i).getSubscription();
                        LogUtil.log(LOG, Level.SEVERE, SEND_FAILURE_MSG, 
                			new Object[] {channelId, subscription.getSubscriptionKey().getSubscriberId(), subscription.getEndPointName()}, 
                			failureException, getClass(), "send");
                    }
                }
                
                // Every future is checked and logged before anything is thrown. If failures and
                // timeouts both occur, the failure takes precedence and a ChannelException is
                // thrown.
                if (failed) {
                	throw new ChannelException(channelId, 
                		exceptionCount + " failures occured out of " + executions.size() + 
                		" sending the message to the publish-subscribe channel " + channelId + " for subscription group " + subscriptionGroupId + " on endpoint " + endPointName + 
                		". Consult the logs for exception details.");
                } else if (timedOut) {
                	throw new ChannelTimeoutException(channelId,
                		exceptionCount + " timeouts occcured out of " + executions.size() + " sending message to channel " + channelId + " for subscription group " + subscriptionGroupId + " on endpoint " + endPointName + 
                		". Consult the logs for exception details.");
                }
        	}        	
        } finally {
        	// The retain header is removed even if sending throws. The generated messageID is left
        	// on the caller's message.
        	msg.getHeaders().remove("RETAIN_MESSAGE_ID");
        }
        
        return result;
    }

    
    /**
     * Nothing to close here. The executor service is external.
     */
    @Override
    public void close() {
    	
    }
    
    
    
    /**
     * Subscription task sends a message to the input channel on the subscription
     * endpoint with the channel filtering.
     */
    protected static class SubscriptionTask implements Callable<Boolean> {
        
        /**
         * The message to send.
         */
        private volatile Message<?> message;
        
        /**
         * The subscription definition.
         */
        private final Subscription subscription;
        
        /**
         * The EndPoint domain for routing to subscriptions. This is used to create
         * the endpoint used for the subscription.
         */
        private final EndPointDomain endPointDomain;
        
        /**
         * Context for the EndPoint creation.
         */
        private final EndPointCreatorContext endPointCreatorContext;
        
        /**
         * The ID of the channel to receive the message. This ID is
         * used along with the subscriber identifier as the ID for the OutputChannel.
         */
        private final String channelId;
        
        /**
         * The timeout for the send operation to the input channel.
         */
        private final long timeout;
        
        
        
        /**
         * Constructor.
         * 
         * @param message the message
         * @param subscription the subscription being satisfied
         * @param endPointDomain the endPointDomain to look up the endpoint
         * for the subscription
         * @param endPointCreatorContext creation context for endpoint creation
         * @param channelId the ID of the channel being used to which the message 
         * is sent
         * @param timeout the send operation timeout
         */
        public SubscriptionTask(Message<?> message, Subscription subscription,
        		EndPointDomain endPointDomain, 
        		EndPointCreatorContext endPointCreatorContext,
        		String channelId, long timeout) {
        	
        	if (message == null) {
                throw new IllegalStateException("The subscription cannot be null");
            }
        	
            this.message = message;
            
            if (subscription == null) {
                throw new IllegalStateException("The subscription cannot be null");
            }
            
            this.subscription = subscription;
            
            if (endPointDomain == null) {
                throw new IllegalStateException("The endPointDomain cannot be null");
            }
            
            this.endPointDomain = endPointDomain;
            
            if (endPointCreatorContext == null)
            	throw new IllegalStateException("The endPointCreatorContext cannot be null");
            
            // The context is copied so that the SUBSCRIBER_ID option set for one subscriber does
            // not show up in the caller's context or in other tasks.
            this.endPointCreatorContext = new EndPointCreatorContextImpl(endPointCreatorContext);
            this.endPointCreatorContext.addOption(EndPointOptions.SUBSCRIBER_ID, this.subscription.getSubscriptionKey().getSubscriberId());
            
            if (channelId == null) {
            	throw new IllegalStateException("The channelId cannot be null");
            }
            
            this.channelId = channelId;
            this.timeout = timeout;
        }
        
        /**
         * Sends a copy of the message to the subscriber's output channel.
         */
        @Override
        public Boolean call() throws Exception {
            
            EndPoint outputEndPoint = null;
            
            try {
            	Message<?> messageCopy = null;
                // clone the message so that we don't get concurrent modification of the same
                // object which may not be thread safe
                try {
                    // Cloning happens inside call, on the worker thread, and headers are added
                    // only to the copy. The shared message is read but never changed by the task.
                    messageCopy = (Message<?>) this.message.clone();
                } catch (CloneNotSupportedException e) {
                    throw new IllegalStateException(
                        "Cloning is not supported on this message and thus publish-subscribe " 
                            + "cannot support it. Message instances must implement clone as it "
                            + "is part of the API.", e);
                }
                
                // add the subscription ID header to the message clone before it is sent to 
                // the subscriber's channel
                messageCopy.getHeaders().put(Subscription.SUBSCRIPTION_ID_HEADER, 
                        this.subscription.getSubscriptionId());

                // create the EndPoint with the end point domain
                outputEndPoint = this.endPointDomain.createEndPoint(
                		this.subscription.getEndPointName(), this.endPointCreatorContext);
                
                // add the output channel to the EndPoint using the channel ID and the 
                // subscriber ID as the channel ID
                OutputChannel outputChannel = outputEndPoint.createOutputChannel(
                		this.channelId + this.subscription.getSubscriptionKey().getSubscriberId());
                
                // check if we have a filter to add to the channel
                if (this.subscription.getFilter() != null) {
                    // check the filter configuration to determine the type
                    switch (subscription.getFilter().getType()) {
                        case REGEX:
                            outputChannel.addFilter(
                                    new RegularExpressionChannelFilter(
                                        this.channelId, 
                                        (String)this.subscription.getFilter().getFilter()));
                            break;
                        // REGEX is the only filter type handled. Any other type fails the task
                        // before the message is sent.
                        default:
                            throw new IllegalStateException("The subscription filter type " 
                                + subscription.getFilter().getType() + " is not supported");
                    }
                }
                
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "Routing message for endpoint {0} to subscriber {1}",
                    		new Object[] {this.subscription.getEndPointName(), subscription.getSubscriptionKey().getSubscriberId()});
                }
                
                // The result of this send is the task's result. A false here makes the router's
                // send return false.
                return outputChannel.send(messageCopy, timeout);
                
                
            } finally {
                // close the endpoint if there was one created, because it was created here
                if (outputEndPoint != null) {
                    try {
                        outputEndPoint.close();
                    } catch (EndPointException e) {
                        // just log for an endpoint close failure and let the message send
                        // operation succeed
                        if (LOG.isLoggable(Level.WARNING)) {
                            LOG.log(Level.WARNING, "B2BI.MessageFabric.Core.PublishSubscribe.EndPointCloseFailure",
                                new Object[] {outputEndPoint.getName(), subscription.getSubscriptionKey().getSubscriberId()});
                        } 
                    }
                }
            }
        }
        
        /**
         * Gets the subscription.
         * @return the subscription
         */
        public Subscription getSubscription() {
            return subscription;
        }
        
    }
    
}
