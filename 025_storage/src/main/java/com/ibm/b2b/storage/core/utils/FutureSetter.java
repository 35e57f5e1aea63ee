/*
 * Adapts a completion callback to a SettableFuture: success calls set with the result, failure
 * calls setException with the throwable, and the attachment is ignored.
 */
package com.ibm.b2b.storage.core.utils;

import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;

public final class FutureSetter<V, A> implements CompletionHandler<V, A>{

	public FutureSetter(SettableFuture<V> futureResult) {
		this.futureResult = futureResult;
	}

	@Override
	public void completed(V result, A attachment) {
		this.futureResult.set(result);

	}

	@Override
	public void failed(Throwable exc, A attachment) {
		this.futureResult.setException(exc);
	}
	
	private final SettableFuture<V> futureResult;
}
