/*
 * Turns each message the fabric delivers into a FlatMessage and passes it, with this handler's
 * target, to an IMessageCallback. Each constructor rejects a null target or callback and builds an
 * AsyncMessageErrorHandler for the same target, which the fabric gets through
 * getMessageErrorHandler. If the callback fails, the failure is logged and thrown again as a
 * MessageHandlingException.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageCallback;
import com.obbenor.woodstock.util.frame.log.Logger;

public class AsyncMessageHandler implements MessageHandler {
	private AsyncMessageErrorHandler errorHandler;
	private String target;
	private IMessageCallback callback;    
	private static Logger logger = Utils.getMsgFabricLogger();

	public AsyncMessageHandler( String target, IMessageCallback callback) {
		if ( target == null ) {
			throw new IllegalArgumentException ("Target cannot be null.");
		}
		if ( callback == null ) {
			throw new IllegalArgumentException ("Callback object reference cannot be null.");
		}
		this.target = target;
		this.callback = callback;
		this.errorHandler = new AsyncMessageErrorHandler(target);
		if( logger.debug )
			logger.logDebug("AsyncMessageHandler.constructor target, callback:" + target + ", " + callback);
	}	

	public AsyncMessageHandler( String target,IMessageCallback callback, 
			String reqId, Dispatcher disp) {
		if ( target == null ) {
			throw new IllegalArgumentException ("Target cannot be null.");
		}
		if ( callback == null ) {
			throw new IllegalArgumentException ("Callback object reference cannot be null.");
		}
		this.target = target;
		this.callback = callback;
		this.errorHandler = new AsyncMessageErrorHandler(target, reqId, disp);
		if( logger.debug )
			logger.logDebug("AsyncMessageHandler.constructor target, callback, requestorId, dispatcher:" + target + ", " + callback + ", " + reqId + ", " + disp);
	}

	@Override
	public String getId() {
		// The id is the class name joined directly to the target; for a target "orders" it ends in
		// "AsyncMessageHandlerorders". Handlers for different targets therefore get different ids.
		return this.getClass().getName() + target;
	}  	
	@Override
	public MessageErrorHandler getMessageErrorHandler() {
		return errorHandler;    	  
	}  	
	@Override
	public void onMessage(Message<?> msg) throws MessageHandlingException {
		if ( msg == null ) {
			throw new MessageHandlingException ("null message received from gabric.");
		} 
		// Just assumming this will be of type StringMessage
		StringMessage receivedMessage = (StringMessage)msg;
		// The body and all header entries are copied across. A message that is not a StringMessage
		// fails at the cast above with a ClassCastException, which the try below does not catch.
		FlatMessage fm = new FlatMessage();
		// Populate the body
		fm.setBody(receivedMessage.getBody());
		// Populate headers
		fm.addEntrySet(receivedMessage.getHeaders().entrySet());
		if( logger.debug )
			logger.logDebug("AsyncMessageHandler.onMessage about to return :" + fm.toString());
		// Any Throwable from the callback is logged in full, but only its message text goes into
		// the MessageHandlingException, so the original stack trace appears only in the log.
		try {
			callback.onMessage(target,fm);
		}catch(Throwable tx) {
			logger.logException("AsyncMessageHandler.onMessage caught throwable.", tx);
			throw new MessageHandlingException(tx.getMessage());
		}
	}     
	/**
	 * Returns the same target that onMessage passes to the callback.
	 */
	public String getTarget() {
		return target;
	}
}
