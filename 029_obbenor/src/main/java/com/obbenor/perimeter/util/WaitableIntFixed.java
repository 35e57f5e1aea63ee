package com.obbenor.perimeter.util;

import EDU.oswego.cs.dl.util.concurrent.WaitableInt;

/**
 * WaitableInt whose "or" method notifies all waiters on the lock before
 * applying the bits.
 */
public class WaitableIntFixed extends WaitableInt{
	
	/**
	 * @param initialValue Initial value of the WaitableInt
	 */
	public WaitableIntFixed(int initialValue) {
		super(initialValue);
	}

	/**
	 * @param initialValue Initial value of the WaitableInt
	 * @param lock lock object to be associated 
	 */
	public WaitableIntFixed(int initialValue, Object lock) {
		super(initialValue, lock);
	}

	public int or(int value){
		// notifyAll is called under the lock, so waiters can only wake and re-check after super.or
		// has applied the bits and the lock is released.
		synchronized(lock_){
			lock_.notifyAll();
			return super.or(value);
		}
	}
	
}
