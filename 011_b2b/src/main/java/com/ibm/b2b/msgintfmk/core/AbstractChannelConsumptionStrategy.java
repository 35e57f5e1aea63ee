/*
 * Base consumption strategy that runs each read through a RetryableChannelErrorContainer:
 * subclasses supply the raw doPoll and doTake operations, and this class picks how failures are
 * handled. A plain poll is non-retryable and yields null on a retryable failure. A timed poll is
 * bounded by the caller's timeout and yields null on timeout. A take is retried with no bound and
 * has no fallback value.
 */
package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.InputChannel;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.ChannelException;

import java.util.concurrent.TimeUnit;

public abstract class AbstractChannelConsumptionStrategy implements
		ChannelConsumptionStrategy {

	/**
	 * Required at construction and shared by all three read paths.
	 */
	private RetryableChannelErrorContainer channelErrorContainer;

	public AbstractChannelConsumptionStrategy(
			RetryableChannelErrorContainer channelErrorContainer) {
		if (channelErrorContainer == null) {
			throw new IllegalArgumentException(
					"The channelErrorContainer cannot be null");
		}
		this.channelErrorContainer = channelErrorContainer;
	}

	@Override
	public Message<?> poll(final InputChannel channel)
			throws ChannelException {
		// Runs doPoll once; if the container reports a retryable failure, onRetryableFailure gives
		// the caller null instead of an exception.
		Message<?> result = this.channelErrorContainer.execute(
				new RetryableChannelErrorContainer.NonRetryableCallable<Message<?>>() {

					@Override
					public Message<?> call() throws ChannelException {
						return AbstractChannelConsumptionStrategy.this.doPoll(channel);
					}

					@Override
					public Message<?> onRetryableFailure()
							throws ChannelException {
						return null;
					}

				}, channel);
		return result;
	}

	protected abstract Message<?> doPoll(final InputChannel channel) throws ChannelException;

	@Override
	public Message<?> poll(final long timeout, final TimeUnit unit, final InputChannel channel)
			throws ChannelException, InterruptedException {
		// The container gets the caller's timeout and hands each doPoll attempt its own
		// retryTimeout and retryUnit.
		Message<?> result = this.channelErrorContainer.execute(timeout, unit,
				new RetryableChannelErrorContainer.BoundedRetryableCallable<Message<?>>() {
					@Override
					public Message<?> call(long retryTimeout,
							TimeUnit retryUnit) throws ChannelException,
							InterruptedException {
						return AbstractChannelConsumptionStrategy.this.doPoll(retryTimeout, retryUnit,
								channel);
					}

					@Override
					public Message<?> onTimeout() throws ChannelException {
						// Used when the time budget runs out; the caller gets null rather than an
						// exception.
						return null;
					}

				}, channel);
		return result;
	}

	protected abstract Message<?> doPoll(final long timeout, final TimeUnit unit, final InputChannel channel) throws ChannelException,
			InterruptedException;

	@Override
	public Message<?> take(final InputChannel channel) throws InterruptedException,
			ChannelException {
		// No fallback callback is given here, so the only value returned is a message from doTake.
		Message<?> result = this.channelErrorContainer.execute(
				new RetryableChannelErrorContainer.UnboundedRetryableCallable<Message<?>>() {
					@Override
					public Message<?> call() throws ChannelException,
							InterruptedException {
						return AbstractChannelConsumptionStrategy.this.doTake(channel);
					}

				}, channel);
		return result;
	}

	protected abstract Message<?> doTake(final InputChannel channel) throws InterruptedException,
			ChannelException;
}
