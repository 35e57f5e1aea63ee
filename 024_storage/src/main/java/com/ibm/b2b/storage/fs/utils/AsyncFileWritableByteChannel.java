package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.utils.SettableFuture;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;

import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.channels.CompletionHandler;
import java.nio.channels.WritePendingException;
import java.util.concurrent.Future;
import java.util.logging.Level;

/**
 * An asynchronous write channel backed by AsynchronousFileChannel.
 * Multiple writes on this channel must be sequential.
 * It's the responsibility of the caller to ensure that a new write does not 
 * start before the previous one completes. This is automatically ensured through 
 * the fact that new writes on the channel can start only in the callback of previous write completion.
 *
 */
public class AsyncFileWritableByteChannel extends AsyncFileByteChannel {

    private static final StorageFsLogPortal LOG = new StorageFsLogPortal(AsyncFileWritableByteChannel.class);

    public AsyncFileWritableByteChannel(AsynchronousFileChannel innerAsyncFileChannel) {
        super(innerAsyncFileChannel);
        if (LOG.isLoggable( java.util.logging.Level.FINE)) {
            LOG.log(java.util.logging.Level.FINE, toString() + " with innerAFC " + innerAsyncFileChannel);
        }                
    }

	@Override
	public <A> void write(ByteBuffer src, A attachment, CompletionHandler<Integer, ? super A> handler) {
        // Throws WritePendingException if a write or seek is already running.
        beginOperation();
        if (LOG.isLoggable( java.util.logging.Level.FINE)) {
            LOG.log( java.util.logging.Level.FINE, "requesting write of " + src + " on " + this);
        }        
		// Writes at the tracked offset; one call may write fewer bytes than remain, and position
		// moves only by the count reported.
		innerAsyncFileChannel.write(src, position.get(),  attachment, new IntegerCountingCompletionHandler(position, operationInProgress, handler));
        if (LOG.isLoggable( java.util.logging.Level.FINE)) {
            LOG.log( java.util.logging.Level.FINE, "write requested on " + this);
        }                
	}

	@Override
	public Future<Integer> write(ByteBuffer src) {		
		SettableFuture<Integer> future = new SettableFuture<Integer>();
		// The Future completes with the byte count of this single write, not necessarily all of
		// src.
		write(src, null, new FutureSettingCompletionHandler<Integer, Void>(future) );
		return future;
	}

    @Override
    protected void throwOperationPendingException() {
        // Write channels report contention with the JDK write-pending exception.
        throw new WritePendingException();
    }
    
}
