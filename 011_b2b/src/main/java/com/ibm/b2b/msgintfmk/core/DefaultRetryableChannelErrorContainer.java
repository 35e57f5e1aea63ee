/*
 * Runs channel calls under retry rules taken from the configured retryable error processors, which
 * are combined into one composite. The time-bounded and unbounded execute methods hand the call, a
 * fixed retry interval in milliseconds and an exception test to builders from BlockingTasks. The
 * exception test asks the composite whether an exception is retryable for the given channel. An
 * ExecutionException from either path is turned into a ChannelException. The non-retryable path
 * calls once and substitutes the callable's onRetryableFailure result when the failure counts as
 * retryable. A time calculator, if set, is applied only to the time-bounded builders.
 */
package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.RetryableChannelErrorProcessor;
import com.ibm.b2b.messagefabric.TimeInUnit;
import com.ibm.b2b.messagefabric.exception.ChannelException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The default implementation of {@link RetryableChannelErrorContainer}.
 */
public class DefaultRetryableChannelErrorContainer
implements RetryableChannelErrorContainer {
	
	/**
	 * Composite built from every configured processor; all three execute methods use it to decide
	 * whether an exception is retryable for a channel.
	 */
	private final RetryableChannelErrorProcessor channelErrorProcessor;
	private final long retryInterval;
	/**
	 * Not final and null until timeCalculator is called; only the time-bounded path reads it.
	 */
	private BlockingTasks.TimeCalculator timeCalculator;
	
	public DefaultRetryableChannelErrorContainer(final ConfigurationOptionsUtil configurationOptionsUtil,
			final Map<ConfigurationOption, Object> options) {
		
		if (configurationOptionsUtil == null) {
			throw new IllegalArgumentException("The configurationOptionsUtil cannot be null");
		}
		
		if (options == null) {
			throw new IllegalArgumentException("The options cannot be null");
		}
		
		Collection<RetryableChannelErrorProcessor> retryableChannelErrorProcessors = 
				configurationOptionsUtil.getRetryableChannelErrorProcessors(options);
		
		// A null collection becomes an empty list, so the composite always has a collection to
		// hold.
		if (retryableChannelErrorProcessors == null) {
			retryableChannelErrorProcessors = new ArrayList<RetryableChannelErrorProcessor>();
		}
		
		this.channelErrorProcessor = new CompositeRetryableChannelErrrorProcessor(retryableChannelErrorProcessors);
		
		if (this.channelErrorProcessor == null) {
			throw new IllegalArgumentException("The channelErrorProcessor cannot be null");
		}
		
		// Used below with TimeUnit.MILLISECONDS, so a configured 500 means retries are spaced 500
		// ms apart; zero or negative values are rejected.
		this.retryInterval = configurationOptionsUtil.getRetryableErrorRetryInterval(options);
		
		if (this.retryInterval <= 0) {
			throw new IllegalArgumentException("The timeout must be positive");
		}
	}
	
	public <T> T execute(final long timeout, final TimeUnit unit,
			final BoundedRetryableCallable<T> callable, final Channel channel) 
			throws ChannelException, InterruptedException {
		
		if (unit == null) {
			throw new IllegalArgumentException("The unit cannot be null");
		}

		if (callable == null) {
			throw new IllegalArgumentException("The callable cannot be null");
		}
		
		if (channel == null) {
			throw new IllegalArgumentException("The channel cannot be null");
		}
		
		if (timeout <= 0) {
			throw new IllegalArgumentException("The timeout must be positive");
		}
		
		try {
			return newTimeBoundedRetryableTaskBuilder(
					new TimeInUnit(timeout, unit), 
					new TimeInUnit(this.retryInterval, TimeUnit.MILLISECONDS), 
					new BlockingTasks.TimeBoundedCallable<T>() {

				// The builder supplies a TimeInUnit for each attempt, which is split back into the
				// time and unit the bounded callable expects.
				public T call(final TimeInUnit retryTimeout) throws Exception {
					return callable.call(retryTimeout.getTime(), retryTimeout.getUnit());
				}
				
			}).onException(new BlockingTasks.ExceptionProcessor() {
			
					// The same composite test decides retries in both paths, always for the
					// channel passed to execute.
					public boolean isRetryable(final Exception e) {
						return channelErrorProcessor.isRetryable(e, channel);
					}
					
					
			}).build().execute(new BlockingTask.Bounded.TimeoutHandler<T>() {

				// When the bound is reached, the callable's onTimeout supplies the result instead
				// of an exception.
				public T get() throws Exception {
					return callable.onTimeout();
				}
				
			});
		} catch (ExecutionException e) {
			// A ChannelException cause is rethrown as is; any other cause is wrapped with the
			// channel id so callers only ever see ChannelException here.
			if (e.getCause() instanceof ChannelException) {
				throw (ChannelException)e.getCause();
			} else {
				throw new ChannelException(channel.getChannelId(), e);
			}
		}
	}

	public <T> T execute(
			final UnboundedRetryableCallable<T> callable,
			final Channel channel) 
			throws ChannelException, InterruptedException  {
		
		if (callable == null) {
			throw new IllegalArgumentException("The callable cannot be null");
		}
		
		if (channel == null) {
			throw new IllegalArgumentException("The channel cannot be null");
		}
		
		try {
			return BlockingTasks.newUnboundedRetryableTaskBuilder(
					new TimeInUnit(this.retryInterval, TimeUnit.MILLISECONDS), 
					new Callable<T>() {
	
					public T call() throws Exception {
						return callable.call();
					}
			}).onException(new BlockingTasks.ExceptionProcessor() {
				
					public boolean isRetryable(final Exception e) {
						return channelErrorProcessor.isRetryable(e, channel);
					}
			}).build().execute();
			
		} catch (ExecutionException e) {
			if (e.getCause() instanceof ChannelException) {
				throw (ChannelException)e.getCause();
			} else {
				throw new ChannelException(channel.getChannelId(), e);
			}
		}
	}

	public <T> T execute(
			final NonRetryableCallable<T> callable, final Channel channel)
			throws ChannelException {
		
		if (callable == null) {
			throw new IllegalArgumentException("The callable cannot be null");
		}
		
		if (channel == null) {
			throw new IllegalArgumentException("The channel cannot be null");
		}
		
		try {
			// Runs exactly once; no retry loop is involved.
			return callable.call();
		} catch (ChannelException e) {
			// A retryable ChannelException is swallowed and onRetryableFailure's value becomes the
			// result; a non-retryable one is rethrown unchanged.
			if (this.channelErrorProcessor.isRetryable(e, channel)) {
				return callable.onRetryableFailure();
			} else {
				throw e;
			}
		} catch (RuntimeException e) {
			// Runtime exceptions get the same retryable check, so a retryable one also falls back
			// to onRetryableFailure.
			if (this.channelErrorProcessor.isRetryable(e, channel)) {
				return callable.onRetryableFailure();
			} else {
				throw e;
			}
		}
	}
	
	private <T> BlockingTasks.BoundedRetryableTaskBuilder<T> newTimeBoundedRetryableTaskBuilder(
			final TimeInUnit timeout, final TimeInUnit retryInterval,
					final BlockingTasks.TimeBoundedCallable<T> callable) {
		
		BlockingTasks.BoundedRetryableTaskBuilder<T> builder = BlockingTasks.newTimeBoundedRetryableTaskBuilder(timeout, retryInterval, callable);
		
		// Without a calculator set, the builder keeps whatever default BlockingTasks gives it.
		if (this.timeCalculator != null) {
			builder.timeCalculator(this.timeCalculator);
		}
		
		return builder;
	}
	
	/**
	 * Package-private setter that returns this for chaining; it must be called before execute for
	 * bounded calls to use the calculator.
	 */
	DefaultRetryableChannelErrorContainer timeCalculator(
			final BlockingTasks.TimeCalculator timeCalculator) {
		if (timeCalculator == null) {
			throw new IllegalArgumentException("The timeCalculator cannot be null");
		}
		
		this.timeCalculator = timeCalculator;
		return this;
	}
}
