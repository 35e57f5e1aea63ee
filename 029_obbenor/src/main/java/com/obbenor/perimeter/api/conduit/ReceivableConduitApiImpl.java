/*
 * Receiving end of a OneWayConduit. It reads ByteBuffers from the queue that the sender creates
 * and installs through setQueue(), which has to happen before receive() or wantToReceive() are
 * used. When the queue reports items, tryTaking() posts one canReceive() call to the agent on this
 * end's scheduler, guarded so that repeated notifications don't pile up. closeReason is updated
 * either from a code passed to close() or by copying the sender's reason in closing().
 */
package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.api.Agent;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.ReceivableConduit;
import com.obbenor.perimeter.api.ReceiveAgent;
import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.queue.BecameTakableListener;
import com.obbenor.perimeter.util.queue.ClosedQueueException;
import com.obbenor.perimeter.util.queue.EdgeTriggeredNotifyingQueue;

import org.apache.log4j.Logger;

public class ReceivableConduitApiImpl implements ReceivableConduit,
		BecameTakableListener {
	private static final Logger LOG = PlatformFactory.getLogger();

	private OneWayConduit otherSide;
	private SynchronizedBoolean receiveScheduled = new SynchronizedBoolean(
			false);
	private SynchronizedBoolean receiveInterest = new SynchronizedBoolean(false);
	/**
	 * -1 makes receive() block in take(); 0 or more makes it use a timed poll() with that length
	 * instead.
	 */
	private int timeoutLength = -1;
	private EdgeTriggeredNotifyingQueue queueToRead;
	Scheduler myScheduler;
	/**
	 * Starts as NOT_CLOSING, the mirror of the sender's starting state, so this end is also
	 * open until a close code changes it.
	 */
	CloseCode closeReason = CloseCode.NOT_CLOSING;
	ReceiveAgent myAgent;

	public ReceivableConduitApiImpl(Scheduler aScheduler,
			OneWayConduit theOther) {
		otherSide = theOther;
		myScheduler = aScheduler;
	}

	public boolean isOpen() {
		return closeReason == CloseCode.NOT_CLOSING;
	}

	public void setAgent(Agent newAgent) {
		if (!(newAgent instanceof ReceiveAgent)) {
			throw new IllegalArgumentException(
					"A ReceivableConduit must be supplied with a ReceiveAgent.");
		}
		myAgent = (ReceiveAgent) newAgent;
	}

	void setQueue(EdgeTriggeredNotifyingQueue aQueue) {
		queueToRead = aQueue;
	}

	public void setScheduler(Scheduler newScheduler) {
		myScheduler = newScheduler;
	}

	public void setTimeout(int msecs) {
		timeoutLength = msecs;
	}

	public void tryTaking() {
		scheduleReceive();
	}

	public void wantToReceive(boolean hasInterest) {
		receiveInterest.set(hasInterest);
		queueToRead.setTakableInterest(hasInterest);
	}

	private void scheduleReceive() {
		// set() returns the previous flag, so a second notification while a task is pending only
		// logs. The flag is cleared before canReceive() runs, so a notification during that call
		// schedules another task.
		if (!receiveScheduled.set(true)) {
			myScheduler.submit(new Runnable() {
				public void run() {
					receiveScheduled.set(false);
					if (receiveInterest.get()) {
						myAgent.canReceive();
					}
				}
			});
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Prevented a re-submitted canReceive() call");
			}
		}
	}

	public ByteBuffer receive() throws ClosedConduitException {
		ByteBuffer retVal = null;
		try {
			boolean done = false;
			while (!done) {
				try {
					if (timeoutLength > -1) {
						// Whatever the timed poll returns is passed back unchanged. An interrupt
						// retries from the start, and a closed queue becomes a
						// ClosedConduitException carrying this end's reason.
						retVal = (ByteBuffer) queueToRead.poll(timeoutLength);
					} else {
						retVal = (ByteBuffer) queueToRead.take();
					}
					done = true;
				} catch (InterruptedException ie) {
				}
			}
		} catch (ClosedQueueException cqe) {
			LOG.error(cqe.getMessage(), cqe);
			throw new ClosedConduitException("Conduit is closed ", closeReason);
		}
		return retVal;
	}

	public ByteBuffer receive(int maxToRead) throws ClosedConduitException {
		throw new UnsupportedOperationException();
	}

	public boolean openForReceive() {
		// Unlike isOpen(), which turns false on any close code, this stays true until the combined
		// code marks the outbound side closed.
		return !closeReason.isReceivingOutboundClosed();
	}

	@Override
	public void shutdown() {
		close(CloseCode.CONNECTION_CLOSED);
	}

	@Override
	public void close(CloseCode code) {
		if (closeReason.needsCombine(code.switchPerspective())) {
			closeReason = closeReason.combine(code.switchPerspective());
			// This end calls shutdown() on the shared queue, while the sending end calls close()
			// on it.
			queueToRead.shutdown();
		}
	}

	@Override
	public void closing() {
		if (closeReason.needsCombine(otherSide.closeReason
				.switchPerspective())) {
			closeReason = closeReason.combine(otherSide.closeReason
					.switchPerspective());
			myScheduler.submit(new Runnable() {
				@Override
				public void run() {
					if (myAgent != null) {
						if (LOG.isDebugEnabled()) {
							LOG.debug("Calling closed on agent [" + myAgent
									+ "] with reason: " + closeReason);
						}
						myAgent.closed(closeReason);
					}
				}
			});
		}
	}

	/**
	 * Releases the buffers left in the queue.
	 */
	@Override
	public void flushQueue(Object[] buffs) {
		// Each element is cast to ByteBuffer, so anything else in the array raises
		// ClassCastException; an empty array does nothing.
		for (int i = 0; i < buffs.length; i++) {
			((ByteBuffer) buffs[i]).release();
		}
	}
}
