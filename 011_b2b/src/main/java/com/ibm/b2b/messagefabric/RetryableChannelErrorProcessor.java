package com.ibm.b2b.messagefabric;

/**
 * Interface to handle failures during channel operations.
 * This interface can be used to decide whether a failure during a channel operation
 * is retryable.
*/
public interface RetryableChannelErrorProcessor {
	
	/** Called when an error occurs during a channel operation.
	 * @param channelException the exception that occurred
	 * @param channel on which the exception occurred
	 * @return true if this is a retryable channel error - determined by this error handler
	 */
    public boolean isRetryable(Exception channelException, Channel channel);
}
