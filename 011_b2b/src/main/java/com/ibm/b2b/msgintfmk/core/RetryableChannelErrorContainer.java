package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.exception.ChannelException;

import java.util.concurrent.TimeUnit;

/**
 * A container that supports unbounded and bounded retryable operations
 * as well as executing non retryable operations.
 *
 */
public interface RetryableChannelErrorContainer {

	/**
	 * Execute the unbounded retryable callable for the given channel.
	 * @param <T> The return type of the method
	 * @param callable The callable to execute
	 * @param channel The channel the operation runs on
	 * @return The result of the execution or null
	 * @throws ChannelException if the operation fails
	 * @throws InterruptedException if the blocked thread is interrupted whilst waiting
	 */
	public <T> T execute(UnboundedRetryableCallable<T> callable, Channel channel) throws ChannelException, InterruptedException;
	
	/**
	 * Execute the bounded retryable callable for the given channel.
	 * @param <T> The return type of the method
	 * @param timeout The timeout for the complete operation
	 * @param timeUnit The units of timeout
	 * @param callable The callable to execute
	 * @param channel The channel the operation runs on
	 * @return The result of the execution or the onTimeout method on {@link BoundedRetryableCallable}
	 * @throws ChannelException if the operation fails
	 * @throws InterruptedException if the blocked thread is interrupted whilst waiting
	 */
	public <T> T execute(long timeout, TimeUnit timeUnit, BoundedRetryableCallable<T> callable, Channel channel) throws ChannelException, InterruptedException;
	
	/**
	 * Execute the non retryable callable for the given channel.
	 * @param <T> The return type of the method
	 * @param callable The callable to execute
	 * @param channel The channel the operation runs on
	 * @return The result of the execution or null
	 * @throws ChannelException if the operation fails
	 */
	public <T> T execute(NonRetryableCallable<T> callable, Channel channel) throws ChannelException;
	

	/**
	 * A callable that can be retried
	 *
	 * @param <T> The return type of the callable
	 */
	public interface UnboundedRetryableCallable<T> {

		/**
		 * A callable corresponding to the java.util.concurrent.Callable interface that
		 * is used by the retry mechanism of a {@link RetryableChannelErrorContainer}
		 *
		 * @return The return type of the callable
		 */
		public T call() throws ChannelException,  InterruptedException;
		
	}

	/**
	 * A callable that can be retried within a timeout.
	 *
	 * @param <T> The return type of the callable
	 */
	public interface BoundedRetryableCallable<T> {

		/**
		 * A callable corresponding to the java.util.concurrent.Callable interface that
		 * takes a timeout value and is used by the retry mechanism of a {@link RetryableChannelErrorContainer}
		 *
		 * @param timeout The timeout
		 * @param units The units of the timeout
		 * @return The return type
		 * @throws ChannelException Any channel exceptions
		 * @throws InterruptedException if the underlying thread was interrupted by this thread
		 */
		public T call(long timeout, TimeUnit units) throws ChannelException, InterruptedException;
		
		/**
		 * The method called when the callable times out
		 * @return The value to set as the return value
		 * @throws ChannelException Any channel exception encountered.
		 */
		public T onTimeout() throws ChannelException;
		
	}
	
	/**
	 * A callable that cannot be retried.
	 *
	 * @param <T> The return type of the callable
	 */
	public interface NonRetryableCallable<T> {

		/**
		 * A callable corresponding to the java.util.concurrent.Callable interface that
		 * is executed by a {@link RetryableChannelErrorContainer}
		 *
		 * @return The callable
		 * @throws ChannelException Any channel exception encountered.
		 */
		public T call() throws ChannelException;
		
		/**
		 * Called when a retryable failure occurs by an operation running on the container.
		 *
		 * @return The value to set as the return value
		 * @throws ChannelException Any channel exception encountered.
		 */
		public T onRetryableFailure() throws ChannelException;
		
	}
	
	
	
}
