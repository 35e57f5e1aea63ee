package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;

/**
 * Base interface for an InputChannel that should be polled for messages
 * 
 */
public interface PullInputChannel extends InputChannel {

	/**
	 * Receive one message from the channel, potentially waiting forever for a message to arrive.
	 * If running in a transaction, the invoked method becomes part of that transaction.
	 * 
	 * @return the message if available, otherwise null
	 * @exception ChannelException
	 * @throws InterruptedException 
	 */
	public Message<?> receive() throws ChannelException, InterruptedException;

	/**
	 * Receive a message from the channel
	 * 
	 * @param timeoutInMillis The time to wait (in milliseconds) before giving up if no message is available.
	 * @return the message if available, otherwise null
	 * @exception ChannelException
	 * @exception ChannelTimeoutException
	 * @throws InterruptedException 
	 */
	public Message<?> receive(long timeoutInMillis) throws ChannelException, ChannelTimeoutException, InterruptedException;

	/**
	 * Receive a message from the channel if it is already available
	 * 
	 * @return the message if available, otherwise null
	 * @exception ChannelException
	 */
	public Message<?> receiveNoWait() throws ChannelException;

}
