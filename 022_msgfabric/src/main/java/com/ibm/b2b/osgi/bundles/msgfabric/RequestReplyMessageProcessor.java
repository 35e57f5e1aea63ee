/*
 * Sets up a request/reply exchange over the message fabric from a configuration. It creates a
 * request endpoint and a temporary reply endpoint, each with its own HMAC channel filter, and a
 * RequestReplyMessageExchangeManager that joins them. After construction, createRequestMessage
 * stamps a body with both endpoint IDs and wraps it, and request sends it and waits for the reply
 * through the manager. close shuts the manager first and then both endpoints. The endpoint factory
 * and the message factory come from the shared ResourceManager.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.hmac.HmacCFSetupException;
import com.ibm.b2b.hmac.ValidationProperties;
import com.ibm.b2b.hmac.impl.ChannelFilterImpl;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.RequestReplyMessageExchangeManager;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.messagefabric.message.exception.MessageException;
import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Properties;

public class RequestReplyMessageProcessor {
	/**
	 * Names given to the two creator contexts and to the exchange manager that the constructor
	 * creates.
	 */
	private static final String SI_REQUEST_CONTEXT = "SterlingIntegratorRequestContext";
	private static final String SI_RESPONSE_CONTEXT = "SterlingIntegratorResponseContext";
	private static final String SI_RR_MANAGER = "SterlingIntegratorRRManager";
	
    private EndPointFactory endPointFactory;
    /**
     * Static, and filled only by the first constructor call that finds it null. Later instances
     * keep that factory whatever their own config says.
     */
    private static MessageFactory messageFactory;
    
    private String requestEndPointId;
    private String replyEndPointId;
    private RequestReplyMessageExchangeManager rrManager = null;
    @SuppressWarnings("unused")
	private int timeoutDefault = 100000; 
    
    private EndPoint requestEndPoint = null;
    private EndPoint replyEndPoint = null;
    
    private ResourceManager resourceMgr = ResourceManager.getInstance();
    
    private static final Logger logger = Utils.getMsgFabricLogger();
    
	public RequestReplyMessageProcessor(Properties config) throws MessageFabricConfigurationException, EndPointException, HmacCFSetupException {
    	this.requestEndPointId = config.getProperty("request.endpoint.name");
        // Read from the key reqply.endpoint.name as written; if it is absent, the check below
        // throws IllegalArgumentException.
        this.replyEndPointId = config.getProperty("reqply.endpoint.name");
        
        this.endPointFactory = resourceMgr.getFactory(config);
        if(messageFactory == null){
        	messageFactory = resourceMgr.getMessageFactory(config);
        }
        
        if (this.requestEndPointId == null) {
        	throw new IllegalArgumentException("Request endpoint is not valid!");
        }
        
        if (this.replyEndPointId == null) {
        	throw new IllegalArgumentException("Reply endpoint is not valid!");
        }
        
        // Get ValidationProperties parameters from the HMAC settings
        ValidationProperties vProps = new ValidationProperties(true, Utils.getHmacTimeUnit(), Utils.getHmacTimeValue());
        
        String passphrase = config.getProperty("passphrase");
        // A missing passphrase reaches the filters as an empty string rather than null.
        if(passphrase == null){passphrase = "";}
        // get digest flag
        ChannelFilterImpl requestHmacFilter = new ChannelFilterImpl(Utils.getHmacFlag(), passphrase, vProps);
        ChannelFilterImpl replyHmacFilter = new ChannelFilterImpl(Utils.getHmacFlag(), passphrase, vProps);
        
    	EndPointCreatorContext requestContext = this.endPointFactory.createEndPointCreatorContext(SI_REQUEST_CONTEXT);
    	// set Hmac filter
    	requestContext.addOption(EndPointOptions.CHANNEL_FILTER, requestHmacFilter);
    	this.requestEndPoint = this.endPointFactory.createEndPoint(this.requestEndPointId,requestContext);
    	
    	EndPointCreatorContext replyContext = this.endPointFactory.createEndPointCreatorContext(SI_RESPONSE_CONTEXT);
    	// Only the reply context is marked as a temporary destination.
    	replyContext.setTemporaryDestination(true);
    	// set Hmac filter
    	replyContext.addOption(EndPointOptions.CHANNEL_FILTER, replyHmacFilter);
    	this.replyEndPoint = this.endPointFactory.createEndPoint(this.replyEndPointId, replyContext);
        
        // The manager needs both endpoints, so it is created last, together with the factory's
        // default error handler for the reply endpoint name.
        rrManager = this.endPointFactory.createRequestReplyMessageExchangeManager(SI_RR_MANAGER, 
        		this.requestEndPoint,
        		this.replyEndPoint,
        		this.endPointFactory.getDefaultErrorHandler(this.replyEndPointId));
	}
	
	public void close() throws EndPointException, ChannelException {
        // The manager is closed before the endpoints it was built on.
        if(rrManager != null){
        	rrManager.close();
        }
		
        if(requestEndPoint != null){
        	this.requestEndPoint.close();
        }
        
        if(replyEndPoint != null){
        	this.replyEndPoint.close();
        }
	}
	

    /**
     * Creates a request type message.
     * @param <T> The type of body.
     * @param body the message body
     * @return the request message
     * @throws MessageException
     */
    public <T extends XMessage> Message<T> createRequestMessage(T body) throws MessageException {
        XMessageHeaders headers = new XMessageHeaders();
        // Any headers already on the body are replaced by a new set that names this processor's
        // request endpoint as sender and its reply endpoint as reply-to.
        headers.setSentFrom(this.requestEndPointId);
        headers.setReplyTo(this.replyEndPointId);
        body.setHeaders(headers);
        return messageFactory.createMessage(body);
    }

    /*
     * Sends the request and waits up to the timeout for the reply.
     */
    public Message<?> request(Message<?> message, long timeout) throws RequestTimeOutException, InterruptedException, ChannelException {
    	// Delegates straight to the exchange manager, which decides the timeout unit and how the
    	// reply is matched.
    	return rrManager.request(message,timeout);
    }
}
