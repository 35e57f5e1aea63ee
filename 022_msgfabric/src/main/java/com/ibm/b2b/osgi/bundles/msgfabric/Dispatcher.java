/*
 * Keeps one push input channel per endpoint name on a message fabric and lets several requestors
 * listen on it through a shared CompositeCallback wrapped in an AsyncMessageHandler. Adding or
 * removing a listener closes the endpoint's channel and opens a new one on the same endpoint with
 * a rebuilt composite, since the handler is bound to its composite when the channel is created.
 * Requestor ids map to the endpoint names they listen on or reply through, and the remove and
 * close methods walk those sets. One endpoint factory, built lazily from the connection info with
 * an HMAC channel filter, serves all endpoints until close drops it, and sendReply needs that
 * factory to exist already.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.hmac.HmacCFSetupException;
import com.ibm.b2b.hmac.ValidationProperties;
import com.ibm.b2b.hmac.impl.ChannelFilterImpl;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.configuration.MessageFabric;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.msgintfmk.core.BasicEndPointDestination;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageCallback;
import com.ibm.b2b.services.msgfabric.MessageFabricException;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Dispatcher
{
    /**
     * Supplies the connection properties read by configFactory.
     */
    private FabricConnectionInfo                        connectInfo;
    /**
     * Null until the first configFactory call and again after close; sendReply refuses to send
     * while it is null.
     */
    private EndPointFactory                             factory;
    private MessageFabricConfiguration                  mfConfig;
    /**
     * Endpoint name to open endpoint, shared by listening and reply endpoints, so one name used
     * both ways refers to one endpoint.
     */
    private ConcurrentHashMap<String, EndPoint>         endpointMap;
    private ConcurrentHashMap<String, PushInputChannel> channelMap;
    /**
     * Endpoint name to the composite currently bound to that endpoint's channel.
     */
    private ConcurrentHashMap<String, CompositeCallback> callbackMap;
    /**
     * Requestor id to a synchronized set of endpoint names it listens on, filled by
     * addRequesterEndpointName.
     */
    private ConcurrentHashMap<String, Set<String>>      requestorEndpointMap;
    /**
     * Requestor id to a synchronized set of endpoint names it has replied through, read by
     * closeReplyEndpoint.
     */
    private ConcurrentHashMap<String, Set<String>>      replyEndpointMap;
    private ConcurrentHashMap<String, List<IMessageCallback>> requestorCallbackMap;
    
    private static Logger       logger = Utils.getMsgFabricLogger();

    /**
     * No fabric connection is made here; configFactory creates the factory when the first channel
     * is opened.
     */
    public Dispatcher(FabricConnectionInfo connectInfo) {
        this.connectInfo = connectInfo;
        if (logger.debug)
            logger.logDebug("Dispatcher being created with config:" + connectInfo);
        this.endpointMap = new ConcurrentHashMap<String, EndPoint>();
        this.channelMap = new ConcurrentHashMap<String, PushInputChannel>();
        this.callbackMap = new ConcurrentHashMap<String, CompositeCallback>();
        this.requestorEndpointMap = new ConcurrentHashMap<String, Set<String>>();
        this.replyEndpointMap = new ConcurrentHashMap<String, Set<String>>();
    }
    
    /**
     * Holding the dispatcher's monitor for the whole method makes concurrent registrations for the
     * same endpoint run one after another.
     */
    public synchronized void addCallback(String requesterId, String endpointName, Map<String, String> options, IMessageCallback callback) throws MessageFabricException {
        if (logger.debug) {
            logger.logDebug("Dispatcher adding callback for endpoint = " + endpointName + " as requested by " + requesterId);
            logger.logDebug("Dispatcher adding callback for endpoint = " + endpointName + " options " + options);
        }
        if ((null == requesterId) || requesterId.length() == 0)
            throw new IllegalArgumentException("requesterId must not be null or empty!");
        if ((null == endpointName) || endpointName.length() == 0)
            throw new IllegalArgumentException("endpointName must not be null or empty!");
        if (null == callback)
            throw new IllegalArgumentException("callback must not be null!");
        PushInputChannel channel = this.channelMap.get(endpointName);
        if (channel == null) {
	        if (logger.debug)
	            logger.logDebug("Opening new channel for endpoint = " + endpointName);
            // First listener: openChannel creates the composite, the endpoint with the given
            // options and the channel, and records the endpoint for the requestor.
            channel = openChannel(requesterId, endpointName, options, callback);
        } else {
            try {
    	        if (logger.debug)
    	            logger.logDebug("Closing channel for endpoint = " + endpointName);
                // Closing and reopening on the existing endpoint means options passed on this path
                // are not applied; they only take effect when the endpoint is first created.
                // Example: requestor B joining endpoint E that A opened gets a channel whose
                // composite delivers to A's callback, then B's.
                channel.close();
                CompositeCallback composite = this.callbackMap.get(endpointName);
                composite = composite.addCallback(requesterId, callback);
                channel = reopenChannel(endpointName, composite, requesterId);
    	        if (logger.debug)
    	            logger.logDebug("Re-opened channel for endpoint = " + endpointName);
            } catch (ChannelException e) {
                logger.logException("Dispatcher.addCallback failed!", e);
                // The stack trace text becomes the message of the exception thrown to the caller.
                throw new MessageFabricException(Utils.getStackTrace(e));
            }
        }
        // Repeats what openChannel already records on the first path; the set ignores the
        // duplicate.
        addRequesterEndpointName(requesterId, endpointName);
    }

    /**
     * Tears down every endpoint the requestor registered on: each one's composite, channel and
     * endpoint are closed and removed from the maps, whatever callbacks other requestors have
     * there. The requestor's set is locked while walked, as iteration over a synchronized set
     * requires. An unknown requestor id does nothing.
     */
    public void removeCallbacks(String requestorId) throws MessageFabricException, 
                                                            EndPointException, ChannelException  {
        if (logger.debug)
            logger.logDebug("Dispatcher.removeCallbacks:  Removing callbacks registered by " + requestorId);
        if ((null == requestorId) || requestorId.length() == 0)
            throw new IllegalArgumentException("requesterId must not be null or empty!");
        Set<String> endpointNameSet = this.requestorEndpointMap.get(requestorId);
        if (endpointNameSet != null) {
            synchronized (endpointNameSet) {
               Iterator<String> endpointNames = endpointNameSet.iterator();
               while (endpointNames.hasNext()){
                   String endpointName = endpointNames.next();
                   // find the composite - we safe guard removing a callback
                   CompositeCallback composite = this.callbackMap.get(endpointName);
                   if ( composite != null )
                       composite.removeCallbacks(requestorId);
                   // close the channel
                   this.callbackMap.remove(endpointName);
                   // The channel is closed before its endpoint, so the endpoint is closed with no
                   // channel on it.
                   PushInputChannel channel = this.channelMap.get(endpointName);
                   if (channel != null )
                       channel.close();
                   this.channelMap.remove(endpointName);
                   if (logger.debug)
                       logger.logDebug("Dispatcher.removeCallbacks:  close endPointName " + endpointName + " for " + requestorId);
                   // now close the endpoint - it won't have a channel
                   EndPoint point = this.endpointMap.get(endpointName);
                   if (point != null )
                       point.close();
                   this.endpointMap.remove(endpointName);
               }
           }
        }
    }
    
    /**
     * Drops one requestor's callbacks from one endpoint. Nothing happens unless the requestor has
     * an endpoint set recorded, though this endpoint need not be in it. Example: with A's c1 and
     * B's c2 on endpoint E, removing A leaves composite [c2], so the channel is reopened
     * delivering only to c2; removing B afterwards leaves an empty composite, so the channel and
     * endpoint are closed and forgotten.
     */
    public void removeEndpointCallbacks(String requestorId, String endpointName) throws MessageFabricException,
        EndPointException, ChannelException
    {
        if (logger.debug)
            logger.logDebug("Dispatcher.removeEndpointCallbacks:  Removing callbacks registered by " + requestorId + " for " + endpointName);
        if ((null == requestorId) || requestorId.length() == 0)
            throw new IllegalArgumentException("requesterId must not be null or empty!");
        if ((null == endpointName) || endpointName.length() == 0)
            throw new IllegalArgumentException("Endpoint name must not be null or empty!");
        Set<String> endpointNameSet = this.requestorEndpointMap.get(requestorId);
        if (endpointNameSet != null)
        {
            synchronized (endpointNameSet)
            {
                // find the composite - we safe guard removing a callback
                CompositeCallback composite = this.callbackMap.get(endpointName);
                if (composite != null)
                    composite = composite.removeCallbacks(requestorId);
                PushInputChannel channel = this.channelMap.get(endpointName);
                // A missing composite also takes the else branch, closing any channel and endpoint
                // found under the name.
                if (composite != null && composite.hasCallbacks())
                {
                    // safe to remove only this requesterId's callbacks
                    if (channel != null)
                        channel.close();
                    // reopenChannel also stores the reduced composite in callbackMap.
                    channel = reopenChannel(endpointName, composite, requestorId);
                } else
                {
                    // no callbacks left - close the channel and endpoint
                    if (channel != null)
                        channel.close();
                    this.channelMap.remove(endpointName);
                    this.callbackMap.remove(endpointName);
                    if (logger.debug)
                        logger.logDebug("Dispatcher.removeEndpointCallbacks:  close endPointName " + endpointName + " for " + requestorId);
                    // now close the endpoint - it won't have a channel
                    EndPoint point = this.endpointMap.get(endpointName);
                    if (point != null)
                        point.close();
                    this.endpointMap.remove(endpointName);
                }
                // Runs on both branches, so the endpoint no longer counts as one of this
                // requestor's after the call.
                endpointNameSet.remove(endpointName);
                if (logger.debug)
                    logger.logDebug("Dispatcher.removeEndpointCallbacks:  EndpointNameSet after remove: " + endpointNameSet); 
            }
         }
    }

    /**
     * Closes every reply endpoint sendReply recorded for this requestor and removes each from
     * endpointMap; an unknown requestor id does nothing, and a later sendReply to the same name
     * creates a new endpoint.
     */
    public void closeReplyEndpoint( String requestorId) throws MessageFabricException, 
                                                            EndPointException, ChannelException  {
        if (logger.debug)
            logger.logDebug("Dispatcher.closeReplyEndpoint:  close reply registered by " + requestorId);
        if ((null == requestorId) || requestorId.length() == 0)
            throw new IllegalArgumentException("requesterId must not be null or empty!");
        Set<String> endpointNameSet = this.replyEndpointMap.get(requestorId);
        if (endpointNameSet != null) {
            synchronized (endpointNameSet) {
               Iterator<String> endpointNames = endpointNameSet.iterator();
               while (endpointNames.hasNext()){
                   String endpointName = endpointNames.next();
                   // now close the endpoint
                   EndPoint point = this.endpointMap.get(endpointName);
                   if (point != null )
                       point.close();
                   this.endpointMap.remove(endpointName);
               }
           }
        }
    }    
    
    /**
     * Sends one message through a short-lived output channel on a cached reply endpoint. The
     * config must carry endpoint.name, since ConcurrentHashMap rejects a null key with a
     * NullPointerException; passphrase, channel.name and ActionTimeout are optional.
     */
    public void sendReply(String requestorId, FlatMessage msg, Properties config) throws MessageFabricException, 
                                                            EndPointException, ChannelException, InterruptedException,
                                                            HmacCFSetupException  {
        if ((null == requestorId) || requestorId.length() == 0)
            throw new IllegalArgumentException("requesterId must not be null or empty!");
        
        // The factory is created only when a listener channel is opened or reopened, and close
        // drops it, so a reply needs a listener opened since the last close.
        if(null == this.factory) {
            //probably connection is gone
            throw new MessageFabricException("Not able to reply to the requester as the connection is gone!");
        }
        
        String endPointName = config.getProperty("endpoint.name");
        EndPoint endPoint = this.endpointMap.get(endPointName);
        if(null == endPoint) {
            // we will need to create this endpoint
            EndPointCreatorContext context = this.factory.createEndPointCreatorContext();
            context.setTransactional(true);
            // The name may be a request's reply-to destination (a temporary one for requestReply).
            if (BasicEndPointDestination.isDestinationIdentifier(endPointName))
                context.setDestination(endPointName);
            endPoint = this.factory.createEndPoint(endPointName, context);
            // Cached so later replies to the same name reuse the endpoint until closeReplyEndpoint
            // or removeCallbacks closes it.
            this.endpointMap.put(endPointName, endPoint);
        }
        addReplyEndpointName(requestorId, endPointName);
        String passphrase = config.getProperty("passphrase");
        // A new HMAC filter is built per reply from the config's passphrase, separate from the
        // factory-wide filter set up in configFactory.
        ValidationProperties vProps = new ValidationProperties(false, Utils.getHmacTimeUnit(), Utils.getHmacTimeValue());
        ChannelFilterImpl hmacFilter = new ChannelFilterImpl(Utils.getHmacFlag(), passphrase, vProps);
        // create an OutputChannel
        String channelName = config.getProperty("channel.name");
        channelName = (channelName == null ? "ReplyChannel" : channelName);
        if (logger.debug)
            logger.logDebug("Dispatcher.sendReply create channel:" + channelName);
        OutputChannel outputChannel = endPoint.createOutputChannel(channelName);
        outputChannel.addFilter(hmacFilter);

        // convert the FlatMessage into an StringMessage    
        BPStringMessage bpMsg = new BPStringMessage(msg);
        StringMessage strMsg = bpMsg.getStrMsg();

        // send the message
        if (logger.debug) { // this is how we get the EndPoint name and ChannelId
            logger.logDebug("Dispatcher.sendReply EndPoint, Channel:" + endPoint.getName() +
                            ", " + outputChannel.getChannelId());
            logger.logDebug("Dispatcher.sendReply about to send msg:" + strMsg);
        }
        long startTime = System.currentTimeMillis();
        if(logger.debug) logger.logDebug("Dispatcher calls OutputChannel.send at " + startTime);
        String timeoutStr = config.getProperty("ActionTimeout");
        // -1 selects the send without a timeout; a non-numeric ActionTimeout throws
        // NumberFormatException before anything is sent. Example: "30000" calls send(strMsg,
        // 30000), while a missing property or "-1" calls send(strMsg).
        long timeout = -1;
        if(timeoutStr != null) {
            timeout = Long.parseLong(timeoutStr);
        }
        try {
            if(timeout == -1) {
                outputChannel.send(strMsg);
            } else {
                outputChannel.send(strMsg, timeout);
            }
            long endTime = System.currentTimeMillis();
            if(logger.debug) logger.logDebug("Dispatcher OutputChannel.send returned at " + endTime + " elapsed time:" + (endTime - startTime));
        } finally {
            // close the channel, but keep the endpoint
            outputChannel.close();
        }
    }
    
    /**
     * Creates the requestor's set on first use as a synchronized set so the remove methods can
     * lock it while iterating; holding the dispatcher's monitor keeps two callers from both
     * creating a set for the same id.
     */
    private synchronized void addRequesterEndpointName(String requesterId, String endpointName) {
        Set<String> requestorEndpointSet = this.requestorEndpointMap.get(requesterId);
        if (requestorEndpointSet == null) {
            requestorEndpointSet = Collections.synchronizedSet(new HashSet<String>());
            this.requestorEndpointMap.put(requesterId, requestorEndpointSet);
        }
        requestorEndpointSet.add(endpointName);          
    }

    /**
     * Same lazy creation as addRequesterEndpointName, for endpoints used by sendReply.
     */
    private synchronized void addReplyEndpointName(String requesterId, String endpointName) {
        Set<String> replyEndpointSet = this.replyEndpointMap.get(requesterId);
        if (replyEndpointSet == null) {
            replyEndpointSet = Collections.synchronizedSet(new HashSet<String>());
            this.replyEndpointMap.put(requesterId, replyEndpointSet);
        }
        replyEndpointSet.add(endpointName);          
    }
    
    /**
     * Builds everything for an endpoint's first listener in order: factory, a composite holding
     * just this callback, its handler, then a transactional endpoint with the requested options
     * and a push channel on it. Configuration and endpoint failures are logged and rethrown as
     * MessageFabricException, and the channel is recorded only after it has been created.
     */
    private synchronized PushInputChannel openChannel(String requestorId, String endpointName, Map<String, String> options, IMessageCallback callback) throws MessageFabricException {
        EndPointFactory factory = null;
        EndPoint endPoint = null;
        PushInputChannel inputChannel = null;
        if (logger.debug)
            logger.logDebug("Dispatcher.openChannel name=" + endpointName);
        try
        {
            factory = configFactory();
            CompositeCallback composite = new CompositeCallback();
            composite = composite.addCallback(requestorId, callback);
            this.callbackMap.put(endpointName, composite);
            AsyncMessageHandler handler = new AsyncMessageHandler(endpointName, composite, requestorId, this);
            EndPointCreatorContext context = factory.createEndPointCreatorContext("MfsTransactionId");
            context.setTransactional(true);
            setEndpointOptions(endpointName, context, options);
            endPoint = factory.createEndPoint(endpointName, context);
            this.endpointMap.put(endpointName, endPoint);
            inputChannel = endPoint.createPushInputChannel(endpointName, handler);
        }
        catch (MessageFabricConfigurationException e)
        {
            logger.logException("Dispatcher.openChannel failed!", e);
            throw new MessageFabricException(Utils.getStackTrace(e));
        }
        catch (EndPointException e)
        {
            logger.logException("Dispatcher.openChannel failed!", e);
            throw new MessageFabricException(Utils.getStackTrace(e));
        }
        this.channelMap.put(endpointName, inputChannel);
        addRequesterEndpointName(requestorId, endpointName);
        return inputChannel;
    }
    
    /**
     * Binds a new handler over the given composite to a fresh push channel on the endpoint already
     * in endpointMap, which must be present; configFactory normally returns the cached factory
     * here.
     */
    private synchronized PushInputChannel reopenChannel(String endpointName, CompositeCallback composite, String requestorId) throws MessageFabricException {
        EndPointFactory factory = null;
        EndPoint endPoint = null;
        PushInputChannel inputChannel = null;
        if (logger.debug)
            logger.logDebug("Dispatcher.reopenChannel name=" + endpointName);
        try
        {
            factory = configFactory();
            this.callbackMap.put(endpointName, composite);
            AsyncMessageHandler handler = new AsyncMessageHandler(endpointName, composite, requestorId, this);
            
            endPoint = this.endpointMap.get(endpointName);
            inputChannel = endPoint.createPushInputChannel(endpointName, handler);
        }
        catch (MessageFabricConfigurationException e)
        {
            logger.logException("Dispatcher.openChannel failed!", e);
            throw new MessageFabricException(Utils.getStackTrace(e));
        }
        catch (EndPointException e)
        {
            logger.logException("Dispatcher.openChannel failed!", e);
            throw new MessageFabricException(Utils.getStackTrace(e));
        }
        this.channelMap.put(endpointName, inputChannel);
        return inputChannel;
    }

    /**
     * Only the consumers option is read. Example: "4" sets PUSH_INPUT_CONSUMERS to 4, while "abc"
     * is logged and, like "0" or a negative value, leaves the fabric's default in place.
     */
    private void setEndpointOptions(String endpointName, EndPointCreatorContext context, Map<String, String> options)
    {
        if (options == null || options.isEmpty())
            return;
        if (logger.debug)
            logger.logDebug("setEndpointOptions for endpointName=" + endpointName + " options:" + options.toString());
        String numConsumers = options.get("consumers");
        int consumers = -1;
        if (numConsumers != null && numConsumers.length() != 0)
        {
            try
            {
                consumers = Integer.parseInt(numConsumers);
            }
            catch (NumberFormatException nfe)
            {
                String msg = "Error parsing the number of consumers meant for endpoint = " + endpointName + "!\n";
                msg += "Will use the default number of consumers supplied by the message fabric (one)!";
                logger.logException(msg, nfe);
            }
        }
        if (consumers > 0) 
            context.addOption(EndPointOptions.PUSH_INPUT_CONSUMERS, consumers);
    }

    /**
     * Clearing the factory makes sendReply refuse to send and makes the next configFactory call
     * build a new configuration and factory.
     */
    public void close() throws EndPointException
    {
        if (this.factory != null)
        {
            if (logger.debug)
                logger.logDebug("Dispatcher.close factory");
            this.factory.close();
            this.factory = null;
        }
        if (this.mfConfig != null)
        {
            if (logger.debug)
                logger.logDebug("Dispatcher.close mfConfig");
            this.mfConfig.close();
        }
    }

    /**
     * Returns the cached factory or builds one: connection properties come from connectInfo, an
     * HMAC filter using the passphrase found there is added as the channel filter option, the
     * configuration and factory are built from them, and the filter is then enabled for
     * dead-letter delivery, which takes the factory and so must come last. An HMAC setup failure
     * is logged and rethrown as MessageFabricException.
     */
    private synchronized EndPointFactory configFactory() throws MessageFabricException, MessageFabricConfigurationException {
        if (this.factory != null)
        {
            if (logger.debug)
                logger.logDebug("Dispatcher.configFactory - returning cached endpoint factory");
            return this.factory;
        }
        if (logger.debug)
            logger.logDebug("Dispatcher.configFactory - creating new endpoint factory");

        // create the MessageFabricConfiguration
        Properties props = new Properties();
        this.connectInfo.setConnectionProperties(props);
        if (logger.debug)
            logger.logDebug("Dispatcher.configFactory - creating new endpoint factory ");
        try {
        	ValidationProperties vProps = new ValidationProperties(false, Utils.getHmacTimeUnit(), Utils.getHmacTimeValue());
        	String passphrase = props.getProperty("passphrase");
        	ChannelFilterImpl hmacFilter = new ChannelFilterImpl(Utils.getHmacFlag(), passphrase, vProps);
        	props.put(EndPointOptions.CHANNEL_FILTER, hmacFilter);
        	this.mfConfig = MessageFabric.newConfigurationBuilder()
        			.configurationProperties(props)
        			.buildConfiguration();
        	
        	// create the factory instance from the configuration object
        	this.factory = MessageFabric.newConfiguredEndPointFactory(this.mfConfig);
        	
        	hmacFilter.enableDeliveryToDeadLetterQueue(this.factory);
        }catch (HmacCFSetupException hex) {
        	logger.logException("Dispatcher.configFactory caught HmacCFSetupException:", hex);
        	throw new MessageFabricException("Dispatcher.configFactory caught HmacCFSetupException:", hex);
        }
        return this.factory;
    }
}
