/*
 * Wraps a caller's completion handler for an asynchronous write: on success with a positive byte
 * count it passes that count to the inherited updateMessageDigest, then clears the shared
 * in-progress flag and forwards the result. On failure it only clears the flag before delegating,
 * so the flag is reset on both outcomes.
 */
package com.ibm.b2b.storage.fs.messagedigest;

import java.nio.ByteBuffer;
import java.nio.channels.CompletionHandler;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

public class MD5WritableCompletionHandler<A> extends MD5Completor implements CompletionHandler<Integer, A> {

private final CompletionHandler<Integer, ? super A> innerHandler;


	public MD5WritableCompletionHandler(MessageDigest messageDigest, final ByteBuffer src, AtomicBoolean operationInProgress,
			final CompletionHandler<Integer, ? super A> handler) {
		super(messageDigest, src, operationInProgress);
        this.innerHandler = handler;
    }
    
	@Override
	public void completed(Integer result, A attachment) {
		/*
		 * update message digest only if bytes were read
		 */
		if (result > 0) {
			updateMessageDigest(result);
		}
		operationInProgress.set(false);
		innerHandler.completed(result, attachment);
	}

	@Override
	public void failed(Throwable exc, A attachment) {
		operationInProgress.set(false);
		innerHandler.failed(exc, attachment);
	}

}
