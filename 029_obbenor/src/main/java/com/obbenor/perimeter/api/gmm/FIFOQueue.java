/*
 * Keeps pending Requests in first-in, first-out order on a blocking channel, alongside a separate
 * counter that size() reads. Each blocking call swallows InterruptedException and retries.
 */
package com.obbenor.perimeter.api.gmm;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.obbenor.perimeter.util.LinkedQueueFixed;

public class FIFOQueue implements RequestQueue {

	private Channel baseQueue = new LinkedQueueFixed();

	/**
	 * Updated only after the channel call succeeds, so size() can briefly lag the channel's real
	 * contents.
	 */
	private SynchronizedInt itemCount = new SynchronizedInt(0);

	@Override
	public int size() {
		return itemCount.get();
	}

	@Override
	public void put(Request req) {
		// Retries until the put succeeds; interrupts are ignored rather than passed to the caller.
		while (true) {
			try {
				baseQueue.put(req);
				itemCount.increment();
				return;
			} catch (InterruptedException ie) {
				// NOOP
			}
		}
	}

	@Override
	public Request take() {
		while (true) {
			try {
				Request obj = (Request) baseQueue.take();
				itemCount.decrement();
				return obj;
			} catch (InterruptedException ie) {
				// NOOP
			}
		}
	}

	@Override
	public Request poll(int msecs) {
		while (true) {
			try {
				Request obj = (Request) baseQueue.poll(msecs);
				// Null means the wait timed out, so the count is decremented only when a request
				// was removed.
				if (obj != null) {
					itemCount.decrement();
				}
				return obj;
			} catch (InterruptedException ie) {
				// NOOP
			}
		}
	}

	@Override
	public Request peek() {
		return (Request) baseQueue.peek(); 
	}

	@Override
	public Request getNextToShed() {
		while (true) {
			try {
				// A zero wait makes this non-blocking: it sheds the oldest request, or returns
				// null when the queue is empty.
				Request obj = (Request) baseQueue.poll(0);
				if (obj != null) {
					itemCount.decrement();
				}
				return obj;
			} catch (InterruptedException ie) {
				// NOOP
			}
		}
	}

}
