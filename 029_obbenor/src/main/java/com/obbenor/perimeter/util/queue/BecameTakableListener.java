package com.obbenor.perimeter.util.queue;

/**
 * This interface is used by EdgeTriggeredNotifyingQueue to communicate
 * when the queue for a particular stream has become takable and to
 * flush the queue when it is shut down.
 */
public interface BecameTakableListener {
    /**
     * Implement this function so the class knows when the queue has become
     * takable.
     */
    public abstract void tryTaking();
	/**
	 * Implement this function so that the class can know when the queue has
	 * been closed.
	 */
	public abstract void closing();
	/**
	 * Implement this function to receive the queued items when the queue is shut down.
	 */
	public abstract void flushQueue(Object[] byteBufferArray);
}
