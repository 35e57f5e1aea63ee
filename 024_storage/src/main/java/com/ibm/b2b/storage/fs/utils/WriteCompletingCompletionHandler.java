package com.ibm.b2b.storage.fs.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.CompletionHandler;
import java.text.MessageFormat;

/**
 * Used as part of a chain of completion handlers to write to a AsynchronousByteChannel until there are no more bytes to write.<br>
 * <br>
 * To use this class, use the following code as an example.
 * 
 * <pre>
 * WriteCompletingCompletionHandler&lt;SomeAttachment&gt; handler = new WriteCompletingCompletionHandler&lt;SomeAttachment&gt;(megCompHandler, abc, buffer);
 * </pre>
 * 
 * Writes that return <b>0</b> are retried at most {@link WriteCompletor#MAX_RECURSES} times. If the channel still returns
 * <b>0</b> after that, the write is failed with an {@link IOException} handed to the terminal completion handler.
 * 
 * 
 *
 * @param <A>
 *            The attachment type. If you don't care about the attachment, use {@link Void} and supply <code>null</code> as the attachment
 */
public class WriteCompletingCompletionHandler<A> extends WriteCompletor implements CompletionHandler<Integer, A> {
	
	/**
	 * Exactly one of these two handlers is non-null, depending on which constructor was used;
	 * every callback checks which one is set.
	 */
	private final com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler<Void, ? super A> megTerminalCompletionHandler;
	private final CompletionHandler<Integer, ? super A> javaTerminalCompletionHandler;

	/**
	 * Constructs a completion handler wrapper about a completed setup for writing to an {@link AsynchronousByteChannel}.
	 * <p>
	 * This will write continuously until a leading call to {@link ByteBuffer#remaining()} returns <code>0</code>.
	 * 
	 * @param handler
	 *            the terminal completion handler. Only if this handler is called will writes to the asynchronous stream be completed
	 * @param abcToWriteTo
	 *            the byte stream to write to
	 * @param bufferWritten
	 *            the buffer to write from
	 */
	public WriteCompletingCompletionHandler(com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler<Void, ? super A> handler, AsynchronousByteChannel abcToWriteTo, ByteBuffer bufferWritten) {
		// A public chain starts with the full retry allowance for zero-byte writes.
		this(handler, abcToWriteTo, bufferWritten, MAX_RECURSES);
	}
	
	public WriteCompletingCompletionHandler(CompletionHandler<Integer, ? super A> handler, AsynchronousByteChannel abcToWriteTo, ByteBuffer bufferWritten) {
		this(handler, abcToWriteTo, bufferWritten, MAX_RECURSES);
	}
	
	/** Private constructor used just for this completion handler when chaining writes of a channel. <br>Simply uses a different recurses value for each chained call in a linear chain of operations ends once the remaining data in the buffer is 0 */
	private WriteCompletingCompletionHandler(com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler<Void, ? super A> terminalCompletionHandler, AsynchronousByteChannel abcToWriteTo, ByteBuffer bufferWritten, int allowedRecurses) {
		super(abcToWriteTo, bufferWritten, allowedRecurses);
		if (terminalCompletionHandler == null) {
			throw new IllegalArgumentException("terminal completion handler cannot be null");
		}
		this.megTerminalCompletionHandler = terminalCompletionHandler;
		this.javaTerminalCompletionHandler = null;
	}
	
	private WriteCompletingCompletionHandler(CompletionHandler<Integer, ? super A> terminalCompletionHandler, AsynchronousByteChannel abcToWriteTo, ByteBuffer bufferWritten, int allowedRecurses) {
		super(abcToWriteTo, bufferWritten, allowedRecurses);
		if (terminalCompletionHandler == null) {
			throw new IllegalArgumentException("terminal completion handler cannot be null");
		}
		this.megTerminalCompletionHandler = null;
		this.javaTerminalCompletionHandler = terminalCompletionHandler;
	}

	@Override
	public void completed(Integer result, A attachment) {

		// Completion is reached only when the shared buffer has nothing left. The wrapped handler
		// of the package's own type gets null, and the java.nio handler gets 0 rather than a byte
		// count.
		if (buffer.remaining() == 0) {
			//if no bytes left to read, forward the call onto the terminal completion handler
			if (megTerminalCompletionHandler != null) {
				megTerminalCompletionHandler.completed(null, attachment);
			} else {
				javaTerminalCompletionHandler.completed(0, attachment);
			}
		} else if (allowedRecursesOnZero > 0 ) {
			if (megTerminalCompletionHandler != null) {
				CompletionHandler<Integer, A> nextHandler = new WriteCompletingCompletionHandler<A>(this.megTerminalCompletionHandler, this.abcToWriteTo, this.buffer, nextAllowedRecursesOnZero(result));
				abcToWriteTo.write(this.buffer, attachment, nextHandler);
			} else {
				CompletionHandler<Integer, A> nextHandler = new WriteCompletingCompletionHandler<A>(this.javaTerminalCompletionHandler, this.abcToWriteTo, this.buffer, nextAllowedRecursesOnZero(result));
				abcToWriteTo.write(this.buffer, attachment, nextHandler);
			}
		} else {
			// Once the allowance reaches zero and bytes are still left, the chain ends through
			// failed() rather than writing again. The message reports MAX_RECURSES, not the count
			// left.
			failed(new IOException(MessageFormat.format("Limit [{0}] of completing write attempts exceeded", MAX_RECURSES)), attachment);
		}

	}

	@Override
	public void failed(Throwable exc, A attachment) {
		if (megTerminalCompletionHandler != null) {
			megTerminalCompletionHandler.failed(exc, attachment);
		} else {
			javaTerminalCompletionHandler.failed(exc, attachment);
		}
	}
	
}
