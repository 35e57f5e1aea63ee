package com.ibm.b2b.storage.fs.utils;

import java.nio.channels.CompletionHandler;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A CompletionHandler that will add the number of bytes to have been read / written to the total passed in.
 * 
 *
 * @param <A>
 *            The type of the attachment
 */
public class IntegerCountingCompletionHandler<A> implements CompletionHandler<Integer, A> {

	private final AtomicLong totalCounted;
	private final AtomicBoolean operationInProgress;
	private final CompletionHandler<Integer, ? super A> innerHandler;

	/**
	 * The counter and the in-progress flag are shared with the caller, so several handlers can add
	 * to one running total and one caller can tell when no operation is pending.
	 */
	public IntegerCountingCompletionHandler(AtomicLong totalCounted, AtomicBoolean operationInProgress, CompletionHandler<Integer, ? super A> handler) {
		this.totalCounted = totalCounted;
		this.operationInProgress = operationInProgress;
		this.innerHandler = handler;
	}

	@Override
	public void completed(Integer result, A attachment) {

		//only add to total counted if we've actually copied something.
		if (result > 0) {
			totalCounted.addAndGet(result);
		}
		
		// The flag is cleared before the inner handler runs, so the inner handler may start the
		// next operation straight away.
		operationInProgress.set(false);
		innerHandler.completed(result, attachment);
	}

	@Override
	public void failed(Throwable exc, A attachment) {
		// The flag is cleared on failure too, so the caller is not left waiting on an operation
		// that has already ended.
		operationInProgress.set(false);
		innerHandler.failed(exc, attachment);
	}

}
