package com.obbenor.perimeter.util.queue;

/**
 * This interface is used by EdgeTriggeredNotifyingQueue to communicate
 * when the queue for a particular stream has become puttable.
 */
public interface BecamePuttableListener {
    /**
     * Implement this function so the class knows when the queue has become
     * puttable.
     */
    public abstract void tryPutting();
	/**
	 * Implement this function so that the class can know when the queue has
	 * been closed.
	 */
	public abstract void closing();
}
