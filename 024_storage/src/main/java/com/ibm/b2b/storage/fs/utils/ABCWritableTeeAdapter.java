/*
 * Writes every buffer to two standard NIO channels at once, acting as a write-only tee behind the
 * core AsynchronousByteChannel interface; reads throw UnsupportedOperationException. Each write
 * gives the second channel a duplicate of the source buffer. Both completions feed one
 * GatheringCompletionHandler, which reports success to the caller once both writes finish. The tee
 * counts as open only while both inner channels are open, and closing attempts both.
 */
package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritePendingException;
import java.util.concurrent.Future;

public class ABCWritableTeeAdapter implements AsynchronousByteChannel {
    private final java.nio.channels.AsynchronousByteChannel innerJavaABC1;
    private final java.nio.channels.AsynchronousByteChannel innerJavaABC2;

    public ABCWritableTeeAdapter(java.nio.channels.AsynchronousByteChannel javaABC1, java.nio.channels.AsynchronousByteChannel javaABC2) {
        if (javaABC1 == null || javaABC2 == null) throw new IllegalArgumentException("Wrapped channel cannot be null");
        innerJavaABC1 = javaABC1;
        innerJavaABC2 = javaABC2;
    }
    
    @Override
    public void close() throws IOException {
        try{
            innerJavaABC1.close();
        } catch (IOException e) {
            // Channel #2 is still closed when #1 fails, so a failure on the first does not leave
            // the second open.
            try {
                innerJavaABC2.close();
            } catch (IOException f) {
                // ignore channel #2 IOE; the first failure is the one reported
            }
            throw e; // ioe thrown from channel #1
        }
        innerJavaABC2.close();
    }
    
    @Override
    public boolean isOpen() {
        // False as soon as either inner channel is closed.
        return innerJavaABC1.isOpen() && innerJavaABC2.isOpen();
    }
    
    @Override
    public Future<ByteBuffer> read() {
    	throw new UnsupportedOperationException();
    }
    
    public <A> void read(A attachment, CompletionHandler<ByteBuffer, ? super A> handler) {
    	throw new UnsupportedOperationException();
    }

    @Override
    public Future<Void> write(ByteBuffer src) {
    	return FileSystemUtils.writeAndWrapHandlerWithFuture(this, src);
    }
    
    @Override
    public <A> void write(ByteBuffer src, A attachment, CompletionHandler<Void, ? super A> handler) {
    	// A duplicate shares content with src but has its own position and limit, so the two
    	// concurrent writes do not move each other's position.
    	ByteBuffer duplicateSrc = src.duplicate();    	
        try {
        	// A count of 2 means the caller's handler completes only after both inner writes have
        	// completed.
        	CompletionHandler<Void, ? super A> gatheringCompletionHandler = new GatheringCompletionHandler<A>(handler, 2);
        	innerJavaABC1.write(src, attachment, new WriteCompletingCompletionHandler<A>(gatheringCompletionHandler, innerJavaABC1, src));
        	innerJavaABC2.write(duplicateSrc, attachment, new WriteCompletingCompletionHandler<A>(gatheringCompletionHandler, innerJavaABC2, duplicateSrc));
        } catch (WritePendingException w) {
            throw new com.ibm.b2b.storage.core.j7.nio.channels.WritePendingException(w);
        }
    }
}
