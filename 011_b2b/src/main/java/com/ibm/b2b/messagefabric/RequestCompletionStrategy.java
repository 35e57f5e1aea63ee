package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.MessageHandlingException;

import java.util.concurrent.TimeUnit;

/**
 * Defines an interface which controls the completion of the request/reply calls.
 * Particularly useful for implementing support scatter gather or multicast communications.
 * 
 */
public interface RequestCompletionStrategy {

	/**
	 * Returns the maximum time for which the service provider will wait for incoming reply messages. 
	 * @param originalMessage original request message (or part of the message) which is needed to process timeout
	 * @param timeUnit time unit to express the timeout length
	 * @return timeout, possibly be changed for the greater or smaller value depending on the message properties
	 */
	public long getTimeout(Message<?> originalMessage, TimeUnit timeUnit);
    
	/**
	 * Processes the last received response and decides if there is a need to process more replies. 
	 * If initial request is sent to multiple addresses, this method can be invoked multiple times.
	 * When invoked, it is expected that the implementation can do its completion logic based on the original messages and the other replies
	        received so far (which can typically be stored in the request management layer).
	 * @param originalMessage original message sent out in a request method
	 * @param message last received reply message
	 * @return true if processing can terminate and false if the service provider should wait for more messages to arrive
	 * @throws MessageHandlingException
	 */
	public boolean onReceipt(Message<?> originalMessage, Message<?> message) throws MessageHandlingException;
    
}
