package com.obbenor.woodstock.services.psclientcommon.ftp;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.obbenor.woodstock.services.psclientcommon.Session;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The execute lock that a service session and its protocol session share, and the queue that runs
 * connection events (connect finished, reply received, data ready, closed) one at a time, in
 * order, on the client's pool, each under the lock.
 */
public class CommonExecutor {
	private final PooledExecutor pool;
	private final Logger log;
	private final ReentrantLock executeLock = new ReentrantLock();
	private final LinkedList<Runnable> queue = new LinkedList<Runnable>();
	private boolean draining = false;

	public CommonExecutor(PooledExecutor pool, Logger log) {
		this.pool = pool;
		this.log = log;
	}

	public void acquireExecuteLock() throws InterruptedException {
		executeLock.lockInterruptibly();
	}

	public void releaseExecuteLock() {
		if (executeLock.isHeldByCurrentThread()) {
			executeLock.unlock();
		}
	}

	/** Queues the command for the session; it runs after the events queued before it. */
	public void execute(final Session session, final String command, final Object argument) {
		synchronized (queue) {
			queue.add(new Runnable() {
				public void run() {
					session.handleCommand(command, argument);
				}
			});
			if (draining) {
				return;
			}
			draining = true;
		}
		try {
			pool.execute(new Runnable() {
				public void run() {
					drain();
				}
			});
		} catch (InterruptedException e) {
			log.logException("CommonExecutor.execute interrupted", e);
		}
	}

	private void drain() {
		while (true) {
			Runnable next;
			synchronized (queue) {
				next = queue.poll();
				if (next == null) {
					draining = false;
					return;
				}
			}
			executeLock.lock();
			try {
				next.run();
			} catch (RuntimeException e) {
				log.logException("CommonExecutor: event failed", e);
			} finally {
				executeLock.unlock();
			}
		}
	}
}
