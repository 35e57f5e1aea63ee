package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;

/**
 * Base interface for a channel that sends messages
 * 
 */
public interface OutputChannel extends Channel {	

	/**
	 * Sends a message, potentially waiting for a "default" amount of time ... if it is deemed necessary
	 * 
	 * @param message The message to be sent
	 * @throws ChannelException 
	 * @throws InterruptedException 
	 */
	public void send(Message<?> message) throws ChannelException, InterruptedException;
	
	/**
	 * Sends a message, waiting up to the given time. If it returns false, the message is not sent.
	 * 
	 * @param message The message to be sent
	 * @param timeoutInMillis The time to wait (in milliseconds) before giving up if the message cannot be sent.
	 * @return true if the send succeeds
	 * @throws ChannelException 
	 * @throws ChannelTimeoutException 
	 * @throws InterruptedException 
	 */
	public boolean send(Message<?> message, long timeoutInMillis) throws ChannelException, ChannelTimeoutException, InterruptedException;

}
