package com.ibm.b2b.util.concurrent;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A latch that is either open or taken. Unlike a lock it is not owned by a thread: any thread may
 * release a latch that another thread acquired.
 */
public class Latch {

	private final Semaphore semaphore = new Semaphore(1);

	/**
	 * Takes the latch, waiting as long as it takes; an interrupt does not end the wait.
	 */
	public void acquire() {
		this.semaphore.acquireUninterruptibly();
	}

	/**
	 * Takes the latch if it is released within the timeout.
	 *
	 * @return true if the latch was taken, false if the time ran out
	 */
	public boolean tryAcquire(long timeout, TimeUnit unit) throws InterruptedException {
		return this.semaphore.tryAcquire(timeout, unit);
	}

	/**
	 * Opens the latch. Releasing a latch that is already open leaves it open.
	 */
	public synchronized void release() {
		if (this.semaphore.availablePermits() == 0) {
			this.semaphore.release();
		}
	}
}
