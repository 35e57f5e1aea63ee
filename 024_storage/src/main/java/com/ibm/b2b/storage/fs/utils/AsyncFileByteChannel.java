package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.channels.CompletionHandler;
import java.security.InvalidParameterException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

/**
 * Gives async read and write capability on AsynchronousFileChannel,
 * based on an internal concept of position that mimics file system semantics.
 * 
 * The read and write APIs are not supported here; sub-types implement
 * whichever of them applies.
 * 
 * Caller is permitted only one operation on the channel at any one time.
 */
abstract class AsyncFileByteChannel implements AsynchronousByteChannel {

    private static final StorageFsLogPortal LOG = new StorageFsLogPortal(AsyncFileByteChannel.class);
    /**
     * Next file offset for the read or write; it advances by each completed byte count.
     */
    protected final AtomicLong position = new AtomicLong(0);
	protected final AsynchronousFileChannel innerAsyncFileChannel;
	/**
	 * Guards the single-operation rule; it is set by beginOperation and cleared on completion or
	 * at the end of seek.
	 */
	protected final AtomicBoolean operationInProgress = new AtomicBoolean(false);

	public AsyncFileByteChannel(AsynchronousFileChannel innerAsyncFileChannel) {
        if (innerAsyncFileChannel == null) throw new InvalidParameterException("AsynchronousFileChannel cannot be null");        
        this.innerAsyncFileChannel = innerAsyncFileChannel;
    }

    @Override
    public void close() throws IOException {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, toString() + " with innerAFC " + innerAsyncFileChannel);
        }
        innerAsyncFileChannel.close();
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "closed: " + toString() + " with innerAFC " + innerAsyncFileChannel);
        }        
    }

    @Override
    public boolean isOpen() {
        return innerAsyncFileChannel.isOpen();
    }

    /**
     * Seeks to the inputted position
     * @param seekPosition the seek position
     */
    public void seek(long seekPosition) {
        // Seeking during a pending operation throws the sub-type's pending exception rather than
        // moving the position under it.
        beginOperation();
        try {
            position.set(seekPosition);
        } finally {
            // Released here because seek completes synchronously, unlike read or write.
            operationInProgress.set(false);
        }
    }

    @Override
	public <A> void read(ByteBuffer dst, A attachment, CompletionHandler<Integer, ? super A> handler) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Future<Integer> read(ByteBuffer dst) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <A> void write(ByteBuffer src, A attachment, CompletionHandler<Integer, ? super A> handler) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Future<Integer> write(ByteBuffer src) {
		throw new UnsupportedOperationException();
	}

    /**
     * Lets each sub-type raise its own JDK pending exception, read or write.
     */
    protected abstract void throwOperationPendingException();

    /**
     * Acts as a CAS lock to the operation - allowing only one 
     * operation to proceed at any one time
     * 
     * On CAS failure, the sub-type's pending exception is thrown 
     */
    protected void beginOperation()  {

        // Only one caller can win the flip from false to true; others fail fast instead of
        // queuing.
        if (!operationInProgress.compareAndSet(false, true)) {
            throwOperationPendingException();
        }
    }
}
