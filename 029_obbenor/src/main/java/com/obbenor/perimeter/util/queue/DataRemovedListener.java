package com.obbenor.perimeter.util.queue;

/**
 * This interface is used to communicate when data has been removed from a
 * queue so that flow control for the queue can be reevaluated.
 */
public interface DataRemovedListener {
	/**
	 * The argument is a byte count, not an item count.
	 */
	public abstract void dataRemoved(int numBytesRemoved);
}  // DataRemovedListener
