/*
 * Base production strategy that mirrors the consumption side: every write runs through a
 * RetryableChannelErrorContainer around the subclass doOffer and doPut methods. A plain offer
 * makes one attempt and reports false on a retryable failure. A timed offer reports false when its
 * time budget expires. A put has no time bound and no fallback result.
 */
package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.exception.ChannelException;

import java.util.concurrent.TimeUnit;

public abstract class AbstractChannelProductionStrategy implements
		ChannelProductionStrategy {
	
	/**
	 * Required and final; every write path goes through it.
	 */
	private final RetryableChannelErrorContainer channelErrorContainer;
	
	public AbstractChannelProductionStrategy(RetryableChannelErrorContainer channelErrorContainer) {
		if (channelErrorContainer == null) {
			throw new IllegalArgumentException(
					"The channelErrorContainer cannot be null");
		}
		this.channelErrorContainer = channelErrorContainer;
	}
	
	@Override
	public boolean offer(final Message<?> msg, final OutputChannel channel) throws ChannelException {
		// The result is a boxed Boolean because the container is generic; onRetryableFailure
		// supplies false, so that case also yields a value to unbox at return.
		Boolean result = this.channelErrorContainer.execute(new RetryableChannelErrorContainer.NonRetryableCallable<Boolean>() {

			@Override
			public Boolean call() throws ChannelException  {
				return AbstractChannelProductionStrategy.this.doOffer(msg, channel);
			}

			@Override
			public Boolean onRetryableFailure() throws ChannelException {
				return false;
			}
			
		}, channel);
		return result;
	}

	protected abstract boolean doOffer(final Message<?> msg,final OutputChannel channel) throws ChannelException;

	@Override
	public boolean offer(final Message<?> msg, final long timeout, final TimeUnit unit,
			final OutputChannel channel) throws ChannelException,
			InterruptedException {
		// Each attempt calls the timed doOffer with the retryTimeout and retryUnit the container
		// passes, not with the caller's own timeout.
		Boolean result = this.channelErrorContainer.execute(timeout, unit, new RetryableChannelErrorContainer.BoundedRetryableCallable<Boolean>() {

			@Override
			public Boolean call(long retryTimeout, TimeUnit retryUnit) throws ChannelException, InterruptedException {
				return doOffer(msg, retryTimeout, retryUnit, channel);
			}

			@Override
			public Boolean onTimeout() throws ChannelException {
				return false;
			}
			
		}, channel);
		return result;
	}

	protected abstract boolean doOffer(final Message<?> msg, final long timeout, final TimeUnit unit, final OutputChannel channel) throws ChannelException, InterruptedException;
	
	@Override
	public void put(final Message<?> msg, final OutputChannel channel) throws InterruptedException,
			ChannelException {
		// The callable is typed Void and the container's result is ignored, so put can signal
		// failure only by throwing.
		this.channelErrorContainer.execute(new RetryableChannelErrorContainer.UnboundedRetryableCallable<Void>() {

			@Override
			public Void call() throws ChannelException,
					InterruptedException {
				doPut(msg,channel);
				return null;
			}
			
		}, channel);
	}
	
	protected abstract void doPut(final Message<?> msg, final OutputChannel channel) throws InterruptedException, ChannelException;

}
