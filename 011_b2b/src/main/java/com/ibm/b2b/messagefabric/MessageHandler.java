package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.MessageHandlingException;

/** This provides an interface (callback) that may be called when an InputChannel is started. 
 * It allows the handler to be called when a Message is ready to be read from the
 * channel. To be notified about messages upon receipt, the handler needs to be associated with the InputChannel.
 * This type of delivery is recommended if the channel implementation being used can provide it and 
 * is required if the InputChannel reads messages from a container.
 */
public interface MessageHandler {

    /**
     * Deliver record. No synchronization is required because
     * the unique message handler instance will be called by exactly one thread.
     * @param message the associated message for which the handler is called
     * @throws MessageHandlingException
     */
    public void onMessage(Message<?> message) throws MessageHandlingException;
    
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
     * Return the id of the MessageHandler.  This is used to key the MessageHandler, and so must be
     * constant for the lifetime of the MessageHandler. 
     * @return the MessageHandler id
     */
    public String getId();
}
