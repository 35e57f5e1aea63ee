/*
 * Adapts a standard java.nio AsynchronousByteChannel to the storage core's
 * AsynchronousByteChannel. In the core interface a read hands back a freshly filled ByteBuffer
 * instead of filling one the caller supplies. Each read allocates a buffer of the configured size
 * and passes it, together with a BufferRetainingCompletionHandler, to the wrapped channel. That
 * handler retries zero-byte reads, flips the buffer and delivers it, or delivers null at end of
 * stream. Writes go straight to the wrapped channel through a WriteCompletingCompletionHandler.
 * The java.nio pending exceptions are rethrown as the core package's equivalents, so callers see
 * only core types.
 */
package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;
import com.ibm.b2b.storage.core.utils.FutureSetter;
import com.ibm.b2b.storage.core.utils.SettableFuture;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadPendingException;
import java.nio.channels.WritePendingException;
import java.util.concurrent.Future;

public class ABCAdapter implements AsynchronousByteChannel {
    private final java.nio.channels.AsynchronousByteChannel innerJavaABC;
    private final int bufferSize;

    /**
     * Rejects a null channel and any size below 1, since a zero-capacity buffer could never
     * receive bytes.
     */
    public ABCAdapter(java.nio.channels.AsynchronousByteChannel javaABC, int bufferSize) {
        if (javaABC == null) throw new IllegalArgumentException("Wrapped channel cannot be null");
        if(bufferSize < 1) throw new IllegalArgumentException("Buffer size cannot be less than 1 (passed as " + bufferSize + ")");
        innerJavaABC = javaABC;
        this.bufferSize = bufferSize;
    }

    @Override
    public void close() throws IOException {
        innerJavaABC.close();
    }

    @Override
    public boolean isOpen() {
        return innerJavaABC.isOpen();
    }

    @Override
    public Future<ByteBuffer> read() {
        try {
            SettableFuture<ByteBuffer> future = new SettableFuture<ByteBuffer>();
            // The attachment is null and the future is returned at once. The FutureSetter that
            // wraps the future receives the read's outcome later.
            read(null, new FutureSetter<ByteBuffer, Void>(future));
            return future;
        } catch (ReadPendingException r) {
            throw new com.ibm.b2b.storage.core.j7.nio.channels.ReadPendingException(r);
        }
    }

    public <A> void read(A attachment, CompletionHandler<ByteBuffer, ? super A> handler) {
        try {
            // A new buffer for every read, so a buffer already delivered to a caller is not
            // refilled by a later read.
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            // The handler gets the same buffer, so it can re-issue zero-byte reads into it and
            // flip it on success.
            innerJavaABC.read(buffer, attachment, new BufferRetainingCompletionHandler<A>(handler, innerJavaABC, buffer));
        } catch (ReadPendingException r) {
            throw new com.ibm.b2b.storage.core.j7.nio.channels.ReadPendingException(r);
        }        
    }
    

    @Override
    public Future<Void> write(ByteBuffer src) {
    	return FileSystemUtils.writeAndWrapHandlerWithFuture(this, src);    	
    }
    
    @Override
    public <A> void write(ByteBuffer src, A attachment, CompletionHandler<Void, ? super A> handler) {
        try {
            innerJavaABC.write(src, attachment, new WriteCompletingCompletionHandler<A>(handler, innerJavaABC, src));
        } catch (WritePendingException w) {
            throw new com.ibm.b2b.storage.core.j7.nio.channels.WritePendingException(w);
        }
    }
}
