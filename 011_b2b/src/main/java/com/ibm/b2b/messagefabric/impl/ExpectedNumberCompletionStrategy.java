package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.RequestCompletionStrategy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Completes a request once the expected number of replies has arrived, or when its timeout ends.
 * One instance serves one request.
 */
public class ExpectedNumberCompletionStrategy implements RequestCompletionStrategy {

	private final int expectedNumberOfReplies;

	private final long timeout;

	private final TimeUnit timeUnit;

	private final AtomicInteger received = new AtomicInteger();

	public ExpectedNumberCompletionStrategy(int expectedNumberOfReplies, long timeout, TimeUnit timeUnit) {
		if (expectedNumberOfReplies < 1) {
			throw new IllegalArgumentException("The expectedNumberOfReplies must be at least 1");
		}
		if (timeUnit == null) {
			throw new IllegalArgumentException("The timeUnit cannot be null");
		}
		this.expectedNumberOfReplies = expectedNumberOfReplies;
		this.timeout = timeout;
		this.timeUnit = timeUnit;
	}

	@Override
	public long getTimeout(Message<?> originalMessage, TimeUnit unit) {
		return unit.convert(this.timeout, this.timeUnit);
	}

	@Override
	public boolean onReceipt(Message<?> originalMessage, Message<?> message) {
		return this.received.incrementAndGet() >= this.expectedNumberOfReplies;
	}
}
