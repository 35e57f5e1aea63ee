package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.MessageHandlingException;

import java.util.List;

/**
 * This interface is used with request/reply pattern and RequestReplyMessageManager
 * @see RequestReplyMessageExchangeManager.
 * This interface is invoked when one or more message are received. 
 */
public interface MultiMessageHandler {
	
    /**
     * Deliver a list of messages to the handler. No synchronization is required because
     * the unique for the request/reply invocation
     * @param messages list of messages
     * @throws MessageHandlingException
     */
	public void onMessages(List<Message<?>> messages) throws MessageHandlingException;

	/**
	 * If an error occurs getting or processing a message for the MessageHandler the invoked/external
	 * MessageErrorHandler is used to notify and store information about the error.
	 * 
	 * Depending on the implementation of Message Fabric there may
	 * also be a default MessageErrorHandler available to use for a Collaboration.
	 * 
	 * @return MessageErrorHandler 
	 */
    public MessageErrorHandler getMessageErrorHandler();

    /**
     * Return the id of the MultiMessageHandler.  This is used to key the MultiMessageHandler, and so must be
     * constant for the lifetime of the MultiMessageHandler. 
     * @return the MessageHandler id
     */
    public String getId();
	
}
