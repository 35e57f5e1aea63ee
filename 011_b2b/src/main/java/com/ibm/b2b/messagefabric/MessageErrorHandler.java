package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.ChannelException;

/**
 * Handler for errors that might occur during message processing.
 * This handler will be used to return information about message processing exceptions at a suitable later time. 
 * This is done because there is no callback for a failure thrown as a checked exception during the message processing.
 * Note that (currently) it is not possible to detect if an exception occurred whilst using a non-blocking channel operation 
 * unless it’s reported to the message error handler.
 * If a MessageErrorHandler is specified as an EndPointOption and an exception occurs in message processing, the onMessageProcessingError() 
 * method of the MessageErrorHandler will be called and the error handler can do something like notify the caller/generate a meaningful 
 * error/retry using a repeat callback/put the message on an error queue(or all 4 methods). 
 * Some processing is done for the message in the context of the processing thread when an exception occurs but processing in this 
 * context must be lightweight and non-blocking.  
 * It is expected that logging/retry not in context of the listener pushing thread is required to achieve a meaningful action against a failure.  
 *
 */
public interface MessageErrorHandler {

	/** 
	 * Called when a message handler threw an exception is expected to handle the situation in which a message fails to be handled successfully.
	 * 
	 * Note that if an exception occurs then the message will not be acknowledged and JMS  
	 * will attempt to redeliver the message based on the redelivery parameters 
	 * associated with the JMS session or ConnectionFactory
	 * @param message The message associated with the listener exception
	 * @param e The exception 
	 * @return true to acknowledge the message and stop the listener
	 * 
	 */
	public boolean onMessageProcessingError(Message<?> message, Exception e);

	/** 
	 * Called when a channel exception occurred attempting to send or receive a message and the channel has determined
	 * that the exception is not recoverable.
	 * 
	 * @param channelException the exception that occurred.
	 * @return true to throw the exception to the caller.
	 * 
	 */
	public boolean onChannelException(ChannelException channelException);

	/** 
	 * Called when any exception is thrown during message processing, with the exception of a MessageHandlingException
	 * which will result in onMessageProcessingError
	 * If it is considered fatal then this method should set the PushEndpoint.Listener to be closed.
	 * It is recommended that the caller repeatCallback() method should be called to reprocess the message unless the exception is fatal
	 * @param rootThrowable The exception that occurred.
	 * 
	 * @return true to call endPoint.acknowledgeMessage();, true in indicates that this should be the normal course of action in an Error handling callback 
	 */
	public boolean onException(Throwable rootThrowable);
	
}
