package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;

// note that this CH is meant to be wrapped around an inner handler
public class UsageCountingWriteCH<A> implements CompletionHandler<Void, A> {

	/**
	 * Shared counter that receives the byte total once the write succeeds.
	 */
	private final StoreUsageCounter storeUsageCounter;
	private final CompletionHandler<Void, ? super A> innerHandler;
	/**
	 * Byte count fixed at construction and added to the counter in full on completion, not read
	 * from the result, which is always Void.
	 */
	private final int eventualWriteCount;
	
	public UsageCountingWriteCH(StoreUsageCounter storeUsageCounter, CompletionHandler<Void, ? super A> handler, int eventualWriteCount) {
		this.storeUsageCounter = storeUsageCounter;
		this.innerHandler = handler;
		this.eventualWriteCount = eventualWriteCount;
	}
	
	@Override
	public void completed(Void result, A attachment) {
		// the put bytes are counted only once the write has completed
		this.storeUsageCounter.incrementPutBytes(this.eventualWriteCount);
		// The counter is updated before the inner handler runs, so its view already includes these
		// bytes.
		this.innerHandler.completed(result, attachment);
	}

	@Override
	public void failed(Throwable exc, A attachment) {
		// Failed writes add no bytes; the failure is only forwarded.
		this.innerHandler.failed(exc, attachment);
	}

}
