/*
 * Bridges the callback and Future styles of NIO channels: success sets the wrapped
 * SettableFuture's value, failure sets its exception, and the attachment is ignored.
 */
package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.utils.SettableFuture;

import java.nio.channels.CompletionHandler;

public final class FutureSettingCompletionHandler<V, A> implements CompletionHandler<V, A> {
	private final SettableFuture<V> futureResult;

	public FutureSettingCompletionHandler(SettableFuture<V> futureResult) {
	    this.futureResult = futureResult;
	}
	
	@Override
	public void completed(V result, A attachment) {
	    futureResult.set(result);		
	}
	
	@Override
	public void failed(Throwable exc, A attachment) {
	    futureResult.setException(exc);						
	}
}
