/*
 * Logs errors that the fabric reports for one receive target and returns false from every
 * callback.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.util.frame.log.Logger;

/**
 * Each instance is tied to a single target string, which each log line names.
 */
public class AsyncMessageErrorHandler implements MessageErrorHandler{	
	private String target;
	private String requestorId;
	private Dispatcher dispatcher;	
	/**
	 * One logger shared by all instances.
	 */
	private static Logger  logger = Utils.getMsgFabricLogger();

	/**
	 * Fails fast on a null target, since every log message includes it.
	 */
	public AsyncMessageErrorHandler( String target ) {
		if ( target == null ) {
			throw new IllegalArgumentException ("Target cannot be null");
		}
		this.target = target;
	}

	public AsyncMessageErrorHandler(String target, String reqId, Dispatcher disp){
		if ( target == null ) {
			throw new IllegalArgumentException ("Target cannot be null");
		}
		this.target = target;
		this.requestorId = reqId;
		this.dispatcher = disp;
	}

	@Override
	public boolean onChannelException(ChannelException ce) {
		logger.logException("AsyncMessageErrorHandler caught ChannelException while receiving message for " + (this.target) , ce );
		return false;
	}

	@Override
	public boolean onException(Throwable t) {
		// The Throwable is wrapped in a new Exception so it can go to logException.
		logger.logException("AsyncMessageErrorHandler caught ChannelException while receiving message for " + (this.target) , new Exception(t));
		return false;
	}

	@Override
	public boolean onMessageProcessingError(Message<?> msg, Exception e) {
		logger.logException("AsyncMessageErrorHandler caught Processing Error while receiving message for " + (this.target) , e );
		// Checks the debug flag first, so the message is only turned into a string when debug
		// logging is on.
		if (logger.debug)
			logger.logDebug("AsyncMessageErrorHandler message: " + msg ) ;
		return false;
	}
}
