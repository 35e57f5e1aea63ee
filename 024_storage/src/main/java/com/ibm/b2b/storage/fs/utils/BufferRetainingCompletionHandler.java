/*
 * Receives the byte count of a standard NIO read into a retained buffer and turns it into a
 * core-style completion that carries the buffer itself. A count of -1 means end of stream and is
 * reported as a null buffer. A positive count flips the buffer through getPostReadBuffer and hands
 * it on. A zero count re-issues the read into the same buffer on the same channel with this
 * handler, up to a retry limit; after that, a StoreRetryExceededException goes to failed. Failures
 * pass straight through to the outer handler.
 */
package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.spi.exception.StoreRetryExceededException;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;

import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.CompletionHandler;
import java.util.logging.Level;

/**
 * tracks the buffer until complete then flips it and passes it outward
 */
public class BufferRetainingCompletionHandler<A> extends BufferRetainer implements CompletionHandler<Integer, A> {

    private static final StorageFsLogPortal LOG = new StorageFsLogPortal(BufferRetainingCompletionHandler.class);

    private static final int MAX_ZERO_READ_LIMIT = 10;
    private final com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler<ByteBuffer, ? super A> outerCfwStyleHandler;
    private final AsynchronousByteChannel abc;
    /**
     * Counts consecutive zero reads. Starting at 10, the post-decrement test allows ten retries,
     * and the eleventh consecutive zero read fails.
     */
    private int zeroReadLimit = MAX_ZERO_READ_LIMIT;

    public BufferRetainingCompletionHandler(com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler<ByteBuffer, ? super A> outerCfwStyleHandler, AsynchronousByteChannel abc, ByteBuffer buffer) {
        super(buffer);
        if (outerCfwStyleHandler == null) throw new IllegalArgumentException("cannot have null outer cfw style handler");
        this.abc = abc;
        this.outerCfwStyleHandler = outerCfwStyleHandler;
    }

    @Override
    public void completed(Integer result, A attachment) {
        if (result == -1) {
            outerCfwStyleHandler.completed(null, attachment);
        } else if (result == 0) {
            // zero reads are retried only a limited number of times,
            // so that an exhausted channel is not polled indefinitely
            if (zeroReadLimit-- > 0) {
                if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "retrying on zero read");
                // The buffer keeps its position, so a retry fills from where the previous read
                // left off.
                abc.read(buffer, attachment, this);
            } else {
                this.failed(new StoreRetryExceededException(), attachment);
            }
        } else {
            // reset the zero read limit
            zeroReadLimit = MAX_ZERO_READ_LIMIT;
            outerCfwStyleHandler.completed(getPostReadBuffer(), attachment);
        }
    }

    @Override
    public void failed(Throwable exc, A attachment) {
        outerCfwStyleHandler.failed(exc, attachment);
    }
}
