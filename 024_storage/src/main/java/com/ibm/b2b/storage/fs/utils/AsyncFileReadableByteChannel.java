package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.utils.SettableFuture;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;

import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.channels.CompletionHandler;
import java.nio.channels.ReadPendingException;
import java.util.concurrent.Future;
import java.util.logging.Level;

/**
 * An asynchronous read channel backed by AsynchronousFileChannel.
 * 
 * Multiple reads on this channel must be sequential.
 * 
 * While one read is in progress, the thread must not act on the buffer given by
 * that read.
 * 
 * Results if the Future or CompletionHandler are not obeyed are not defined.
 */
public class AsyncFileReadableByteChannel extends AsyncFileByteChannel {

    private static final StorageFsLogPortal LOG = new StorageFsLogPortal(AsyncFileReadableByteChannel.class);  

    public AsyncFileReadableByteChannel(AsynchronousFileChannel innerAsyncFileChannel) {
        super(innerAsyncFileChannel);
        if (LOG.isLoggable( java.util.logging.Level.FINE)) {
            LOG.log(java.util.logging.Level.FINE, toString() + " with innerAFC " + innerAsyncFileChannel);
        }        
    }


    @Override
	public <A> void read(ByteBuffer dst, A attachment, CompletionHandler<Integer, ? super A> handler) {
        // Throws ReadPendingException if a read or seek is already running.
        beginOperation();
        if (LOG.isLoggable( java.util.logging.Level.FINE)) {
            LOG.log( java.util.logging.Level.FINE, "requesting read to " + dst + " on " + this);
        }
        // Reads at the tracked offset; the handler advances position by the count and clears the
        // in-progress flag.
        innerAsyncFileChannel.read(dst, position.get(),  attachment, new IntegerCountingCompletionHandler(position, operationInProgress, handler));
        if (LOG.isLoggable( java.util.logging.Level.FINE)) {
            LOG.log( java.util.logging.Level.FINE, "read requested on " + this);
        }        
	}

	@Override
	public Future<Integer> read(ByteBuffer dst) {
		SettableFuture<Integer> future = new SettableFuture<Integer>();
		// Bridges the callback form to a Future; the attachment is unused.
		read(dst, null, new FutureSettingCompletionHandler<Integer, Void>(future) );
		return future;
	}


    @Override
    protected void throwOperationPendingException() {
        // Read channels report contention with the JDK read-pending exception.
        throw new ReadPendingException();
    }
	
}
