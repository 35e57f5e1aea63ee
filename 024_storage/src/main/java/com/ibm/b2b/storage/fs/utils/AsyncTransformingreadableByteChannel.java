/*
 * Provides the shared parts of a read-only java.nio AsynchronousByteChannel that wraps another
 * channel and transforms data on reads. Writes throw UnsupportedOperationException, close and
 * isOpen go to the inner channel, and the Future form of read is built on the subclass's callback
 * read. checkReadOperationInProgress claims the readInProgress flag, allowing one read at a time
 * until setReadInProgress(false) clears it. checkDestinationByteBufferSpace rejects a destination
 * with no room. An ExecutorService is kept for subclasses.
 */
package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.utils.SettableFuture;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.CompletionHandler;
import java.nio.channels.ReadPendingException;
import java.security.InvalidParameterException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for readable async byte channels which transform data during reads 
 */
public abstract class AsyncTransformingreadableByteChannel implements AsynchronousByteChannel {

    protected final AsynchronousByteChannel innerAsyncByteChannel;
    protected final AtomicBoolean readInProgress = new AtomicBoolean(false);
    protected final ExecutorService executorService;

    public AsyncTransformingreadableByteChannel(AsynchronousByteChannel innerAsyncByteChannel, 
    		ExecutorService executorService) { 
        if (innerAsyncByteChannel == null) throw new InvalidParameterException("AsynchronousByteChannel cannot be null");
        this.innerAsyncByteChannel = innerAsyncByteChannel;
        // Unlike the inner channel, the executor is not null-checked.
        this.executorService = executorService;
    }


    @Override
    public void close() throws IOException {
    	 innerAsyncByteChannel.close();
    }

    @Override
    public boolean isOpen() {
        return innerAsyncByteChannel.isOpen();
    }


	@Override
	public abstract <A> void read(ByteBuffer dst, A attachment, CompletionHandler<Integer, ? super A> handler);

	@Override
	public Future<Integer> read(ByteBuffer dst) {
		SettableFuture<Integer> futureResult = new SettableFuture<Integer>();
		// The future is passed as the attachment and completed by the anonymous handler. It is
		// returned before the read finishes.
		read(dst, futureResult, new CompletionHandler<Integer, SettableFuture<Integer>>(){
			@Override
			public void completed(Integer returnValue, SettableFuture<Integer> f) {
				f.set(returnValue);
			}

			@Override
			public void failed(Throwable exc, SettableFuture<Integer> f) {
				f.setException(exc);		
			}});
		return futureResult;
	}
    
	/**
     * @throws UnsupportedOperationException
     */
    @Override
    public <A> void write(ByteBuffer src, A attachment, CompletionHandler<Integer, ? super A> handler) {
	    throw new UnsupportedOperationException();
	}

    /**
     * @throws UnsupportedOperationException
     */
    @Override
    public Future<Integer> write(ByteBuffer src) {
	    throw new UnsupportedOperationException();
	}

	
    public void setReadInProgress(boolean val) {
    	readInProgress.set(val);
    }
    
    
    public void checkReadOperationInProgress()    {
        // Throws java.nio's ReadPendingException, unlike the writable base, which uses the core's
        // WritePendingException.
        if (!readInProgress.compareAndSet(false, true)) {
            throw new ReadPendingException();
        }
    }

    protected void checkDestinationByteBufferSpace(ByteBuffer dst) {
        // A buffer whose position equals its limit, such as capacity 8 with position 8, has
        // remaining() of 0 and is rejected with IllegalArgumentException.
        if (dst.remaining() == 0) {
        	throw new IllegalArgumentException("Byte Buffer provided has no free space");
        }
    }
    
}
