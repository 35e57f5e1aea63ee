package com.ibm.b2b.storage.fs.utils;

import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;

/**
 * Shared state for a chain of writes from one buffer to one channel. The allowance counts how many
 * more zero-byte results may be retried.
 */
public class WriteCompletor {
	
	/** Recurse 10 times while writing to the AsynchronousByteChannel as many times as the prospective AsynchronousByteChannel can accept */
	protected static final int MAX_RECURSES = 10;
	
	protected final ByteBuffer buffer;
	protected final AsynchronousByteChannel abcToWriteTo;
	protected final int allowedRecursesOnZero;

	protected WriteCompletor(AsynchronousByteChannel abcToWriteTo, ByteBuffer buffer, int allowedRecursesOnZero) {
		if (buffer == null) {
			throw new IllegalArgumentException("cannot have null buffer");
		}
		if (abcToWriteTo == null) {
			throw new IllegalArgumentException("asynchronous byte channel cannot be null");
		}
		// Zero is allowed: in that case the next completion with bytes still left fails at once.
		if (allowedRecursesOnZero < 0) {
			//zero is ok here
			throw new IllegalArgumentException("allowed recurses on zero" + "cannot be negative");
		}
		
		this.buffer = buffer;
		this.abcToWriteTo = abcToWriteTo;
		this.allowedRecursesOnZero = allowedRecursesOnZero;
	}
	
	/**
	 * For example, with an allowance of 10, a write of 0 bytes gives 9 for the next handler, while
	 * a write of 512 bytes keeps it at 10.
	 */
	protected int nextAllowedRecursesOnZero(final Integer writeResult) {
		//if the write result is a 0 then we don't know what is going to happen, so only allow a set amount of in progress writes for zero.
		return writeResult == 0 ? this.allowedRecursesOnZero-1 : this.allowedRecursesOnZero;
	}
	
}
