/*
 * Joins several core-style Void completions into one call on an inner handler. The inner handler
 * completes once the given number of completions arrive, and it is told of only the first failure.
 */
package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;

import java.util.concurrent.atomic.AtomicInteger;

public class GatheringCompletionHandler<A> implements CompletionHandler<Void,A> {

	private final CompletionHandler<Void,? super A> innerHandler;
	private final AtomicInteger completedCountDown;
	/**
	 * Starts at 1, so a second failure takes the counter below zero and is dropped.
	 */
	private final AtomicInteger failedCountDown = new AtomicInteger(1);

	public GatheringCompletionHandler(CompletionHandler<Void,? super A> handler, int count){
		innerHandler = handler;		
		completedCountDown = new AtomicInteger(count);
	}

	@Override
	public void completed(Void result, A attachment) {
		// With a count of 2, the first completion brings the counter to 1 and the second brings it
		// to 0, which triggers the single inner completion.
		if(completedCountDown.decrementAndGet()==0){				
			innerHandler.completed(null, attachment);
		}		
	}

	@Override
	public void failed(Throwable exc, A attachment) {
		if(failedCountDown.decrementAndGet()==0){
			innerHandler.failed(exc, attachment);
		}
	}	
}
