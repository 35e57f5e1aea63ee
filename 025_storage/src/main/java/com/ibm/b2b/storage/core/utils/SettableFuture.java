package com.ibm.b2b.storage.core.utils;

import java.util.concurrent.CompletableFuture;

/**
 * A Future completed from outside, by a completion handler, with a result or an exception.
 */
public class SettableFuture<V> extends CompletableFuture<V> {

	public boolean set(V value) {
		return complete(value);
	}

	public boolean setException(Throwable exception) {
		return completeExceptionally(exception);
	}
}
