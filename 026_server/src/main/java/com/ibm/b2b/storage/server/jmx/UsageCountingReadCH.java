/*
 * Counts the bytes delivered by an asynchronous read, then passes the result unchanged to the
 * caller's handler. Failures pass through without counting.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;

import java.nio.ByteBuffer;

public class UsageCountingReadCH<A> implements CompletionHandler<ByteBuffer, A> {

    private final StoreUsageCounter storeUsageCounter;
    private final CompletionHandler<ByteBuffer, ? super A> innerHandler;

    public UsageCountingReadCH(StoreUsageCounter storeUsageCounter,
            CompletionHandler<ByteBuffer, ? super A> handler) {
        this.storeUsageCounter = storeUsageCounter;
        this.innerHandler = handler;
    }

    @Override
    public void completed(ByteBuffer result, A attachment) {
        // Counts what lies between position and limit at completion. For example, position 0 and
        // limit 4,096 adds 4,096. A null result adds nothing but is still delivered.
        if (result != null) {
            storeUsageCounter.incrementGetBytes(result.remaining());
        }
        innerHandler.completed(result, attachment);
    }

    @Override
    public void failed(Throwable exc, A attachment) {
        innerHandler.failed(exc, attachment);
    }

}
