/*
 * Implements a publish-subscribe endpoint whose output goes to a shared router and whose input
 * comes from a per-subscriber endpoint created in the domain. The constructor checks its
 * arguments. If the options carry a subscriber id, it registers a subscription, puts a channel
 * filter keyed on the subscription id into the creator context, and asks the domain for an
 * endpoint named after the subscription; pull and push input channels are delegated to that
 * endpoint. Output channels are built here, kept in a concurrent set, and dropped from it by a
 * release callback when they close. Transaction context calls go to a second domain endpoint that
 * has the same transactional flag.
 */
package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageFabricDestination;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.Subscription;
import com.ibm.b2b.messagefabric.SubscriptionFilter;
import com.ibm.b2b.messagefabric.SubscriptionKey;
import com.ibm.b2b.messagefabric.SubscriptionManagementStrategy;
import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.msgintfmk.core.ChannelReleaseCallback;
import com.ibm.b2b.msgintfmk.core.ConfigurationOptionsUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An end point for the publish subscribe model
 *
 */
public class PublishSubscribeEndPoint implements EndPoint  {

    private static Logger LOG = Logger.getLogger(PublishSubscribeEndPoint.class.getName(),"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
    /**
     * Joins the name, context id and factory id in getId; for example name "orders", context
     * "ctx1" and factory "f2" give "orders_ctx1_f2".
     */
    private static final String ID_SEPARATOR = "_";
    /**
     * Prefixed to the subscription id to form the id of the channel filter that the constructor
     * adds for a subscriber.
     */
    private static final String SUBSCRIPTION_FILTER_NAME = "SubscriptionFilter";
    /**
     * Used both as the name of the creator context and as the endpoint name requested from the
     * domain for transaction handling.
     */
    private static final String TRANSACTION_CONTEXT_NAME = "PublishSubscribeTransactionContext";

    private final String endPointContextId;
    private final String endPointFactoryId;
    private final Map<ConfigurationOption,Object> endPointOptions;
    private final String name;
    private final PublishSubscribeRouter router;
    private final EndPointCreatorContext creatorContext;
    private final EndPoint transactionContextEndPoint;
    private final EndPointDomain endPointDomain;
    /**
     * Output channels created here and not yet closed. The set is backed by ConcurrentHashMap, so
     * the release callback can remove entries while close iterates over the set without a
     * ConcurrentModificationException.
     */
    private final Set<Channel> channels = Collections.newSetFromMap(new ConcurrentHashMap<Channel, Boolean>());
    /**
     * True exactly when the options held a SUBSCRIBER_ID; both input channel methods require it.
     */
    private final boolean subscribed;
    /**
     * The subscription endpoint obtained from the domain, or null for an output-only endpoint.
     * Input channels and part of the open channel count come from it.
     */
    private final EndPoint endPoint;
    /**
     * Volatile so that checkClosed on any thread sees a close made on another thread.
     */
    private volatile boolean _closed;
    private final ConfigurationOptionsUtil configurationOptionsUtil;
    /**
     * Read from the options through the util. Passed into the subscription key, every output
     * channel and the destination.
     */
    private final String subscriptionGroupId;

    /**
     * 
     * @param name. The name of the end point. This cannot be null.
     * @param creatorContext. The context for the end point configuration. Cannot be null.
     *  The end point ID, corresponding endpoint context ID and end point factory ID will be retrieved from the creatorContext.
     * @param configurationOptionsUtil The utils for working with configuration options. Cannot be null.
     * @param router. The router used to route events between subscribers. Cannot be null.
     * @param subscriptionManagementStrategy. The strategy for handling subscriptions. Cannot be null.
     * @param endPointDomain. The endpoint domain to which this endpoint is associated. Cannot be null.
     * @throws EndPointException. If anything goes wrong.
     */
    public PublishSubscribeEndPoint(String name, EndPointCreatorContext creatorContext, ConfigurationOptionsUtil configurationOptionsUtil, PublishSubscribeRouter router, SubscriptionManagementStrategy subscriptionManagementStrategy,EndPointDomain endPointDomain) throws EndPointException{
        
        //Validate arguments.
        if(name == null){
            // Each check runs before its field is assigned, so a null argument fails with
            // IllegalArgumentException before any subscription or endpoint is created.
            throw new IllegalArgumentException("The name argument cannot be null");
        }
        this.name = name;
        if(configurationOptionsUtil == null){
            throw new IllegalArgumentException("The configurationOptionsUtil argument cannot be null");
        }
        this.configurationOptionsUtil = configurationOptionsUtil;
        if(router == null){
            throw new IllegalArgumentException("The router argument cannot be null");
        }
        this.router = router;
        if(creatorContext == null){
            throw new IllegalArgumentException("The creatorContext argument cannot be null");
        }
        this.creatorContext = creatorContext;
        if(subscriptionManagementStrategy == null){
            throw new IllegalArgumentException("The subscriptionManagementStrategy argument cannot be null");
        }
        if(endPointDomain == null){
            throw new IllegalArgumentException("The endPointDomain argument cannot be null");
        }
        this.endPointDomain = endPointDomain;
        
        //Initialise remaining members from the creatorContext.
        this.endPointContextId = creatorContext.getEndPointContextId();
        if(this.endPointContextId == null){
            throw new IllegalArgumentException("The endPointContextId of the creator context cannot be null");
        }
        
        this.endPointFactoryId = creatorContext.getEndPointFactoryId();
        if(this.endPointFactoryId == null){
            throw new IllegalArgumentException("The endPointFactoryId of the creator context cannot be null");
        }
        
        this.endPointOptions = creatorContext.getEndPointOptions();
        if(this.endPointOptions == null){
            throw new IllegalArgumentException("The endPointOptions of the creator context cannot be null");
        }
        
        // Required even for output-only endpoints, because every output channel routes by this
        // group id.
        this.subscriptionGroupId = configurationOptionsUtil.getSubscriptionGroupId(this.endPointOptions);
        if(subscriptionGroupId == null){
            throw new IllegalArgumentException("The subscription group ID of the creator context cannot be null");
        }
        
        // Whether this option is present decides between a subscribing endpoint and an output-only
        // one.
        final String subscriberId = (String)creatorContext.getEndPointOptions().get(EndPointOptions.SUBSCRIBER_ID);
        if(subscriberId != null){
            
            //Get the subscription filter and then subscribe the id and filter to the endPointDomain.
            final SubscriptionFilter<?> subscriptionFilter = (SubscriptionFilter<?>)creatorContext.getEndPointOptions().get(EndPointOptions.SUBSCRIPTION_FILTER);                  
            // The key pairs the group id with the subscriber id. The subscription that comes back
            // gives both the id for the channel filter and the endpoint name passed to the domain.
            // The filter is written into the caller's creatorContext before createEndPoint reads
            // that context, so the subscription endpoint is created with it.
            final Subscription subscription = subscriptionManagementStrategy.subscribe(new SubscriptionKey(this.subscriptionGroupId, subscriberId), subscriptionFilter);
            
            //Create a channel filter for the endpoint this unique to this id.
            creatorContext.addOption(EndPointOptions.CHANNEL_FILTER, new SubscriptionIdChannelFilter(SUBSCRIPTION_FILTER_NAME+subscription.getSubscriptionId(), subscription.getSubscriptionId()));
            
            //Create an endpoint for this subscription id.
            this.endPoint = endPointDomain.createEndPoint(subscription.getEndPointName(), creatorContext);
            
            //Flag that this has an input channel.
            this.subscribed = true;
            
            // The guard avoids building the parameter array when FINE logging is off.
            if(LOG.isLoggable(Level.FINE)){
                LOG.log(Level.FINE, "Created an endpoint {0} for subscriber {1} with filter {2}",new Object[]{subscription.getEndPointName(), subscription.getSubscriptionKey().getSubscriberId(), subscription.getFilter()});
            }
        }
        else{
            //This is output only endpoint
            this.subscribed = false;
            // getOpenChannelSize and close test this null to skip the subscription endpoint.
            this.endPoint = null;
        }
        
        //Obtain a transaction context endpoint with the same transactional semantics as the main endpoint.
        EndPointCreatorContext transactionalContext = new EndPointCreatorContextImpl(TRANSACTION_CONTEXT_NAME)
        .addOption(EndPointOptions.TRANSACTIONAL,creatorContext.isTransactional());
        
        // The caller's transaction context id is copied only when it is set, so the transaction
        // endpoint joins that context; otherwise the option is left out.
        if(creatorContext.getTransactionContextId() != null){
            transactionalContext.addOption(EndPointOptions.TRANSACTION_CONTEXT_ID, creatorContext.getTransactionContextId());
        }     
        
        // Created for output-only endpoints too, since getTransactionContext and
        // hasTransactionContext both forward to it.
        this.transactionContextEndPoint = endPointDomain.createEndPoint(TRANSACTION_CONTEXT_NAME, transactionalContext);
        
        
        
    }
    
    @Override
    public boolean isOpen() {
        // Reflects only the flag set by close and does not look at any channel.
        return !_closed;
    }

    @Override
    public String getId() {
        // Concatenates name, context id and factory id with "_" between them.
        return name+PublishSubscribeEndPoint.ID_SEPARATOR+this.endPointContextId+PublishSubscribeEndPoint.ID_SEPARATOR+this.endPointFactoryId;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public OutputChannel createOutputChannel(String channelId) throws EndPointException {
        
        // A null id is rejected before the closed check, so a closed endpoint still reports the
        // bad argument first.
        if(channelId == null){
            throw new IllegalArgumentException("The channelId cannot be null");
        }
        
        this.checkClosed();
        
        // The anonymous callback removes the channel from this endpoint's set. A channel its owner
        // closes then stops counting in getOpenChannelSize and is not closed again by close(). The
        // channel gets this endpoint as its owner, and its sends use this endpoint's name.
        final OutputChannel channel = new PublishSubscribeOutputChannel(this.subscriptionGroupId,channelId, this, this.creatorContext, this.router, new ChannelReleaseCallback() {
            
            @Override
            public void releaseChannel(Channel channel) {
                PublishSubscribeEndPoint.this.channels.remove(channel);                
            }
        });
        
        // Tracked only after construction succeeds, so a channel whose constructor throws is never
        // added.
        channels.add(channel);
        
        return channel;
    }

    @Override
    public PullInputChannel createPullInputChannel(String channelId)
            throws EndPointException {
        if(channelId == null){
            throw new IllegalArgumentException("The channelId cannot be null");
        }
        
        this.checkClosed();
        
        // An output-only endpoint has no subscription endpoint, so it refuses input channels with
        // IllegalStateException.
        if(!this.subscribed){
            throw new IllegalStateException("Cannot create an input channel unless a SUBSCRIBER_ID is specifed.");
        }
        
        // This channel is not added to the channels set; it is counted through
        // endPoint.getOpenChannelSize.
        return this.endPoint.createPullInputChannel(channelId);
    }

    @Override
    public PushInputChannel createPushInputChannel(String id,
            MessageHandler handler) throws EndPointException {
        // Unlike createPullInputChannel, the closed check runs before the argument checks here.
        this.checkClosed();
        if(id == null){
            throw new IllegalArgumentException("The id cannot be null");
        }
        
        if(handler == null){
            throw new IllegalArgumentException("The handler cannot be null");
        }
                
        if(!this.subscribed){
            throw new IllegalStateException("Cannot create an input channel unless a SUBSCRIBER_ID is specifed.");
        }
        // Delegated like the pull channel and likewise not tracked in the channels set.
        return this.endPoint.createPushInputChannel(id,handler);
    }

    @Override
    public int getOpenChannelSize() {
        int size = 0;
        if(endPoint != null){
            //Get the size of the subscription endpoint
            size = endPoint.getOpenChannelSize();
        }
        // The total is the subscription endpoint's open channels plus the tracked output channels;
        // for example, 2 input channels and 3 output channels give 5.
        size = size + channels.size();
        return size;
    }

    @Override
    public TransactionContext getTransactionContext() {
        // Both transaction methods forward to the transaction endpoint built in the constructor.
        return transactionContextEndPoint.getTransactionContext();
    }

    @Override
    public boolean hasTransactionContext() {
        return transactionContextEndPoint.hasTransactionContext();
    }

    @Override
    public String getEndPointContextId() {
       return this.endPointContextId;
    }

    @Override
    public String getEndPointFactoryId() {
       return this.endPointFactoryId;
    }

    @Override
    public Map<ConfigurationOption, Object> getEndPointOptions() {
        // Returns the map taken from the creator context at construction.
        return this.endPointOptions;
    }

    @Override
    public int size() {
        //There's no concept of message count on a publish subscribe end point as publication is to routing mechanism, and this can happen at any point.
        this.checkClosed();
        // The closed check runs first, so a closed endpoint reports IllegalStateException rather
        // than UnsupportedOperationException.
        throw new UnsupportedOperationException("Size is not supported on a publish subscribe endpoint");
    }

    @Override
    public void close() throws EndPointException {
        // Delegates with a null reason.
        this.close(null);
    }

    @Override
    public synchronized void close(String reason) throws EndPointException {
       // The flag is set before channels close, so checkClosed refuses new channels from this
       // point on.
       this._closed = true;
       //Close any  channels that the end point may have created
       for(final Channel channel : channels){
           try {
            // Closing a PublishSubscribeOutputChannel already removes it through its release
            // callback, and the remove that follows then has nothing to do.
            channel.close(reason);
            channels.remove(channel);
        } catch (ChannelException e) {
            // The first ChannelException ends the loop and leaves the method as the cause of an
            // EndPointException.
            throw new EndPointException(e);
        }
       }
       
       if(this.endPoint != null){
           // Closed with its no-argument close, so the reason is not passed on.
           this.endPoint.close();
       }
       
    }
    
    /**
     * Guards channel creation and size by throwing IllegalStateException once close has run.
     */
    private void checkClosed(){
        if(this._closed){
            throw new IllegalStateException("The endpoint is closed");
        }
    }

    /**
     * An output channel that publishes each message through the router under the group id, the
     * owning endpoint's name and this channel id. It keeps its own copy of the creator context,
     * which holds its filters.
     */
    private static class PublishSubscribeOutputChannel implements OutputChannel{

        /**
         * Set by close and reported by isOpen.
         */
        private volatile boolean _closed;
        private final String channelId;
        private final EndPoint endPoint;
        private final PublishSubscribeRouter router;
        private final ChannelReleaseCallback channelReleaseCallback;
        private final EndPointCreatorContext endPointCreatorContext;
        private final String subscriptionGroupId;
        
        public PublishSubscribeOutputChannel(String subscriptionGroupId, String channelId, EndPoint endPoint,EndPointCreatorContext endPointCreatorContext, PublishSubscribeRouter router, ChannelReleaseCallback channelReleaseCallback){
            
            //Validate constructor arguments.
            if(subscriptionGroupId == null){
                throw new IllegalArgumentException("The subscriptionGroupId cannot be null");
            }
            this.subscriptionGroupId = subscriptionGroupId;
            
            if(channelId == null){
                throw new IllegalArgumentException("The channelId cannot be null");
            }
            this.channelId = channelId;
            if(endPoint == null){
                throw new IllegalArgumentException("The endPoint cannot be null");
            }
            this.endPoint = endPoint;
            if(router == null){
                throw new IllegalArgumentException("The router cannot be null");
            }
            this.router = router;
            
            if(endPointCreatorContext == null){
                throw new IllegalArgumentException("The endPointCreatorContext cannot be null");
            }
            //Create a copy of the end point creator context that will not be subject to any changes made outside of the scope of this channel
            this.endPointCreatorContext = new EndPointCreatorContextImpl(endPointCreatorContext);
            
            // The callback is what removes this channel from the owning endpoint's tracked set.
            if(channelReleaseCallback == null){
                throw new IllegalArgumentException("The channelReleaseCallback cannot be null");
            }
            this.channelReleaseCallback = channelReleaseCallback;
            
        }
        
        
        @Override
        public String getChannelId() {
            return this.channelId;
        }

        @Override
        public void close() throws ChannelException {
            // Like close(String), this close calls the release callback, so the owning
            // end point no longer tracks or counts the channel.
            this.close(null);
        }

        @Override
        public void close(String reason) throws ChannelException {
            // The flag is set before the release callback runs, so the owner never drops a channel
            // that still reports open.
            this._closed = true;
            this.channelReleaseCallback.releaseChannel(this);
        }

        @Override
        public boolean isOpen() throws ChannelException {
            return !_closed;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean addFilter(ChannelFilter filter) {
            if(filter == null){
                throw new IllegalArgumentException("The filter cannot be null");
            }
            
            // Filters are read from this channel's copied context under CHANNEL_FILTER and cast to
            // a Set, so changes affect only this channel's copy.
            final Set<ChannelFilter> filters = (Set<ChannelFilter>)this.endPointCreatorContext.getEndPointOptions().get(EndPointOptions.CHANNEL_FILTER);
            
            // Returns false when an equal filter is already present.
            return filters.add(filter);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean removeFilter(ChannelFilter filter) {
            if(filter == null){
                throw new IllegalArgumentException("The filter cannot be null");
            }
            final Set<ChannelFilter> filters = (Set<ChannelFilter>)this.endPointCreatorContext.getEndPointOptions().get(EndPointOptions.CHANNEL_FILTER);
            
            // Returns false when the filter was not present.
            return filters.remove(filter);
        }

        @Override
        public EndPoint getEndPoint() {
            return this.endPoint;
        }

        @Override
        public void send(Message<?> msg) throws ChannelException, InterruptedException {
            
            if(msg == null){
                throw new IllegalArgumentException("The msg cannot be null");
            }
            
            try {
                // The publisher is identified by the endpoint's getName(), not getId(). An
                // EndPointException from the router is rethrown as a ChannelException carrying
                // this channel id.
                router.send(subscriptionGroupId,this.endPoint.getName(), this.channelId, this.endPointCreatorContext, msg);
            
            } catch (EndPointException e) {
                throw new ChannelException(this.channelId, e);
            }

        }

        @Override
        public boolean send(Message<?> msg, long timeout)
                throws ChannelException, ChannelTimeoutException,
                InterruptedException {
            if(msg == null){
                throw new IllegalArgumentException("The msg cannot be null");
            }
            try {
                // The timeout goes to the router unchanged, and the router's success flag is
                // returned as it is.
                return router.send(subscriptionGroupId,this.endPoint.getName(), this.channelId, this.endPointCreatorContext, msg, timeout);
            } catch (EndPointException e) {
                throw new ChannelException(this.channelId, e);
            }
        }

        @Override
        public int getSize() {
           // A publish-subscribe channel holds no queue of its own, so it has no size to report.
           throw new UnsupportedOperationException("Retrieving the size is not supported on a publish subscribe channel");
        }

        
        
        
       
    }


    @Override
    public MessageFabricDestination getDestination() {
        // Builds a new destination on each call from the group id, the domain id and the
        // temporary-destination flag read from the options.
        return new PublishSubscribeDestination(this.subscriptionGroupId,this.endPointDomain.getId(),this.configurationOptionsUtil.isTemporaryDestination(this.creatorContext.getEndPointOptions()));
    }
    
    @Override
    public EndPointDomain getDomain(){
        return this.endPointDomain;
    }
    
   
}
