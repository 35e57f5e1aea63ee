/*
 * Provides the shared parts of a write-only java.nio AsynchronousByteChannel that wraps another
 * channel. Reads throw UnsupportedOperationException, openness follows the inner channel, and the
 * Future form of write is built on the subclass's callback form. Subclasses supply close and the
 * callback write. validateBeforeDoingWrite claims the writeInProgress flag, admitting one write at
 * a time until setWriteInProgress(false) clears it.
 */
package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.j7.nio.channels.WritePendingException;
import com.ibm.b2b.storage.core.utils.SettableFuture;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.CompletionHandler;
import java.security.InvalidParameterException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for writeable async byte channels which transform data during writes 
 */
public abstract class AsyncTransformingWritableByteChannel implements AsynchronousByteChannel {

    protected final AsynchronousByteChannel innerAsyncByteChannel;
    /**
     * Set by validateBeforeDoingWrite and cleared only through setWriteInProgress; subclasses
     * share it.
     */
    protected final AtomicBoolean writeInProgress = new AtomicBoolean(false);
	protected final AtomicBoolean updateWinner = new AtomicBoolean(false);    

	public AsyncTransformingWritableByteChannel(AsynchronousByteChannel innerAsyncByteChannel) { 
        if (innerAsyncByteChannel == null) throw new InvalidParameterException("AsynchronousByteChannel cannot be null");        
        this.innerAsyncByteChannel = innerAsyncByteChannel;    
    }
	
    @Override
    public abstract void close() throws IOException;

    @Override
    public boolean isOpen() {
        return innerAsyncByteChannel.isOpen();
    }

    /**
     * @throws UnsupportedOperationException
     */
    @Override
	public <A> void read(ByteBuffer dst, A attachment, CompletionHandler<Integer, ? super A> handler) {
		throw new UnsupportedOperationException();
	}

    /**
     * @throws UnsupportedOperationException
     */

	@Override
	public Future<Integer> read(ByteBuffer dst) {
		throw new UnsupportedOperationException();
	}

	@Override
	public abstract <A> void write(ByteBuffer src, A attachment,
			CompletionHandler<Integer, ? super A> handler);

	@Override
	public Future<Integer> write(ByteBuffer src) {		
		SettableFuture<Integer> futureResult = new SettableFuture<Integer>();
    	// The future doubles as the attachment, so the anonymous handler completes whichever
    	// future it receives. The future is returned before the write finishes.
    	write(src, futureResult, new CompletionHandler<Integer, SettableFuture<Integer>>(){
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
	
    public void setWriteInProgress(boolean val) {
    	writeInProgress.set(val);
    }
    
    /**
     * Checks for null before claiming the flag, so a null buffer is rejected without leaving
     * writeInProgress set.
     */
    public void validateBeforeDoingWrite(ByteBuffer src) {
        if (src == null) {
            throw new IllegalArgumentException("Expected non-null byteBuffer");
        }
        // Throws the core WritePendingException, not the java.nio one, when an earlier write still
        // holds the flag.
        if (!writeInProgress.compareAndSet(false, true)) {
            throw new WritePendingException();
        }
    }
    
}
