package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.exception.ChannelException;

/**
 * Callback to process exceptions raised by interrupted channel operations.
 */
public interface InterruptedChannelExceptionProcessor {

	/**
	 * Implementations may rethrow as ChannelException or restore interruption via
	 * InterruptedException.
	 */
	void processException(Exception cause) throws ChannelException, InterruptedException;
	
}
