package com.ibm.b2b.storage.core.j7.nio.channels;

/**
 * Receives the result of an asynchronous operation of an {@link AsynchronousByteChannel}.
 */
public interface CompletionHandler<V, A> {

	void completed(V result, A attachment);

	void failed(Throwable exc, A attachment);
}
