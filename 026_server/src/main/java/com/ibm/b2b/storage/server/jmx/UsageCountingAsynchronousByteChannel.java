/*
 * Wraps an asynchronous byte channel so that the data flowing through it is reported to a usage
 * counter. Each read or write is forwarded to the inner channel with the caller's completion
 * handler wrapped in a counting handler. The Future variants create a settable future and a
 * handler that completes it, then go through the handler-based methods, so counting happens in one
 * place.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;
import com.ibm.b2b.storage.core.utils.FutureSetter;
import com.ibm.b2b.storage.core.utils.SettableFuture;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public class UsageCountingAsynchronousByteChannel implements AsynchronousByteChannel {
    private final AsynchronousByteChannel innerAbc;
    private final StoreUsageCounter storeUsageCounter;

    public UsageCountingAsynchronousByteChannel(StoreUsageCounter storeUsageCounter, AsynchronousByteChannel abc) {
        this.storeUsageCounter = storeUsageCounter;
        this.innerAbc = abc;
    }

    @Override
    public void close() throws IOException {
        innerAbc.close();
    }

    @Override
    public boolean isOpen() {
        return innerAbc.isOpen();
    }

    public Future<ByteBuffer> read() {
        SettableFuture<ByteBuffer> settableFutureByteBuffer = new SettableFuture<>();
        // The raw cast lets the future-completing handler stand in for the generic handler type.
        // The attachment is null because the future needs none.
        CompletionHandler<ByteBuffer, Void> futureSettingCH = (CompletionHandler) new FutureSetter(settableFutureByteBuffer);
        read(null, futureSettingCH);
        return settableFutureByteBuffer;
    }

    @Override
    public <A> void read(A attachment, CompletionHandler<ByteBuffer, ? super A> handler) {
        // Read bytes are recorded as get bytes when the inner read completes, measured by what
        // remains in the returned buffer.
        innerAbc.read(attachment, new UsageCountingReadCH<A>(storeUsageCounter, handler));
    }

    public Future<Void> write(ByteBuffer src) {
        SettableFuture<Void> settableFutureVoid = new SettableFuture<>();
        CompletionHandler<Void, Void> futureSettingCH = (CompletionHandler) new FutureSetter(settableFutureVoid);
        write(src, null, futureSettingCH);
        return settableFutureVoid;
    }

    @Override
    public <A> void write(ByteBuffer src, A attachment, CompletionHandler<Void, ? super A> handler) {
        // The byte count is taken from src when the write is issued, before the buffer goes to the
        // inner channel, and is handed to the write handler.
        innerAbc.write(src, attachment, new UsageCountingWriteCH<A>(storeUsageCounter, handler, src.remaining()));
    }

}
