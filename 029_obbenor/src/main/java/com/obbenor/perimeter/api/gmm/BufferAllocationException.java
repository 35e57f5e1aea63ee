package com.obbenor.perimeter.api.gmm;

/**
 * An exception that tells the caller that a <code>ByteBuffer</code>
 * could not be allocated via a "blocking" method such as 
 * {@link ByteBuffer#blockingAllocate(int)}.  This usually means
 * that there is simply not enough memory.
 * 
 */
public class BufferAllocationException extends Exception {

	/**
	 * Raised by blockingAllocate when the request finishes without a buffer, including when it is
	 * rejected.
	 */
	public BufferAllocationException() {
		super("Perimeter Services is full");
	}
}
