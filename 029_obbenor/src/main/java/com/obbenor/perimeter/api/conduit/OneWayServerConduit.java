/*
 * Sending end of a one-way pipe that carries DataConduit objects, paired with a
 * ServerConduitApiImpl built as its far end over one shared EdgeTriggeredNotifyingQueue. Queueing
 * and scheduling follow OneWayConduit: room in the queue triggers tryPutting(), which posts a
 * single deduplicated canSend() to the agent. Each instance also takes a number for dumps, passes
 * the bound port on to the far end, and creates TwoWayConduits that use the same pair of
 * schedulers. A close either hands the reason to the far end when buffers are to be flushed, or
 * closes the queue outright.
 */
package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.obbenor.perimeter.api.Agent;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.SendAgent;
import com.obbenor.perimeter.api.ServerSendConduit;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.queue.BecamePuttableListener;
import com.obbenor.perimeter.util.queue.ClosedQueueException;
import com.obbenor.perimeter.util.queue.EdgeTriggeredNotifyingQueue;

import org.apache.log4j.Logger;

public class OneWayServerConduit implements BecamePuttableListener,
		ServerSendConduit, Dumpable {
	static final Logger LOG = PlatformFactory.getLogger();

	private Scheduler myScheduler;
	private ServerConduitApiImpl otherSide;
	SendAgent myAgent;
	private EdgeTriggeredNotifyingQueue queueToWrite;
	SynchronizedBoolean sendScheduled = new SynchronizedBoolean(false);
	SynchronizedBoolean sendInterest = new SynchronizedBoolean(false);
	/**
	 * Like OneWayConduit this starts open.
	 */
	CloseCode closeReason = CloseCode.NOT_CLOSING;
	String connectionName;
	/**
	 * Shared by all instances; each constructor takes the next value, so iid tells conduits apart
	 * in debugName() and in dumps.
	 */
	private static SynchronizedInt id = new SynchronizedInt(0);
	private int iid = 0;

	public OneWayServerConduit(int capacity, Scheduler nearScheduler,
			Scheduler farScheduler) {
		this("unknown", capacity, nearScheduler, farScheduler);
	}

	public OneWayServerConduit(String connectionName, int capacity,
			Scheduler nearScheduler, Scheduler farScheduler) {
		this.connectionName = connectionName;
		myScheduler = nearScheduler.getGatedScheduler();
		iid = id.increment();
		setupQueue(capacity, farScheduler.getGatedScheduler());

	}

	private void setupQueue(int capacity, Scheduler farScheduler) {
		otherSide = new ServerConduitApiImpl(connectionName, farScheduler, this);

		queueToWrite = new EdgeTriggeredNotifyingQueue(capacity, this,
				otherSide);

		otherSide.setQueue(queueToWrite);
	}

	public OneWayServerConduit getNearConduit() {
		return this;
	}

	public ServerConduitApiImpl getFarConduit() {
		return otherSide;
	}

	@Override
	public void setAgent(Agent agent) {
		if (!(agent instanceof SendAgent)) {
			throw new IllegalArgumentException(
					"A ServerSendConduit must be supplied with a SendAgent.");
		}
		myAgent = (SendAgent) agent;
	}

	@Override
	public boolean isOpen() {
		return closeReason == CloseCode.NOT_CLOSING;
	}

	public int getId() {
		return iid;
	}

	@Override
	public void setScheduler(Scheduler newScheduler) {
		myScheduler = newScheduler;
	}

	public void finishBind(int port) {
		otherSide.bindFinished(port);
	}

	public TwoWayConduit newDataConduit(int capacity) {
		// The new conduit gets whatever scheduler each end holds now, which after setScheduler()
		// may not be the gated one set in the constructor.
		return new TwoWayConduit(capacity, myScheduler, otherSide.myScheduler);
	}

	public void tryPutting() {
		scheduleSend();
	}

	public void wantToSend(boolean hasInterest) {
		sendInterest.set(hasInterest);
		queueToWrite.setPuttableInterest(hasInterest);
	}

	private void scheduleSend() {
		// Same guard as in OneWayConduit: set() returns the old value, so at most one canSend()
		// task is pending at a time.
		if (!sendScheduled.set(true)) {
			myScheduler.submit(new Runnable() {
				@Override
				public void run() {
					sendScheduled.set(false);
					if (sendInterest.get()) {
						myAgent.canSend();
					}
				}
			});
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Prevented a re-submitted canSend() call");
			}
		}
	}

	public boolean send(DataConduit object) throws ClosedConduitException {
		boolean retVal = true;
		try {
			boolean done = false;
			// There is no timeout here, so retVal stays true. An interrupt repeats the put, and
			// only a closed queue ends the call early, as a ClosedConduitException carrying this
			// end's close reason.
			while (!done) {
				try {
					// Blocks until there is room in the queue
					queueToWrite.put(object);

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

	public void close() {
		close(CloseCode.NORMAL_UNBIND);
	}

	@Override
	public void shutdown() {
		close(CloseCode.CONNECTION_CLOSED);
	}

	@Override
	public void close(CloseCode code) {
		if (closeReason.needsCombine(code.switchPerspective())) {
			closeReason = closeReason.combine(code.switchPerspective());
			// With a flush-buffers code the queue is not closed, so items already in it stay
			// there, and the far end copies this reason through its own closing(). Any other code
			// closes the queue at once.
			if(closeReason.isFlushBuffers()){
				otherSide.closing();
			}
			else {
				queueToWrite.close();
				
			}
			if (closeReason.isFinal()) {
				if (myAgent != null) {
					myAgent.closed(closeReason);
				}
			}

		}
	}

	public void closing() {
		// This takes no parameter but pulls the far end's current reason, so it only has effect
		// after the far end has updated its closeReason. The agent is then notified later, on this
		// end's scheduler.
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

	private String debugName() {
		return "OneWayServerConduit[" + connectionName + ", id:" + iid + "]";
	}

	@Override
	public void dump(DumpWriter dw) {
		dw.startBlock(debugName());
		dw.print("close state", closeReason);
		dw.print("Scheduler", myScheduler);
		dw.print("agent", myAgent);
		dw.print("queueToWrite size", queueToWrite.size());
		dw.dump("otherSide", otherSide);

		dw.endBlock();
	}
}
