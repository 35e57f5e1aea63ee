/*
 * Sending end of a one-way pipe of ByteBuffers. The constructor builds the receiving end
 * (ReceivableConduitApiImpl) and one bounded EdgeTriggeredNotifyingQueue that both ends share,
 * with this object as its puttable listener and the receiving end as its takable listener. send()
 * writes into that queue and the receiving end's receive() reads from it. When the queue reports
 * room, tryPutting() posts one canSend() call to the agent on this end's scheduler. Each end keeps
 * its own closeReason and reads the other's field directly in closing().
 */
package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.api.Agent;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.ReceivableConduit;
import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.SendAgent;
import com.obbenor.perimeter.api.SendableConduit;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.queue.BecamePuttableListener;
import com.obbenor.perimeter.util.queue.ClosedQueueException;
import com.obbenor.perimeter.util.queue.EdgeTriggeredNotifyingQueue;

import org.apache.log4j.Logger;

public class OneWayConduit implements BecamePuttableListener, SendableConduit {
    private static final Logger LOG = PlatformFactory.getLogger();

    private Scheduler myScheduler;
    private ReceivableConduitApiImpl otherSide;
    private SendAgent myAgent;
    /**
     * -1 makes send() block in put() until there is room; any value of 0 or more switches send()
     * to a timed offer() with that length.
     */
    private int timeoutLength = -1;
    private EdgeTriggeredNotifyingQueue queueToWrite;
    /**
     * sendScheduled is set while a canSend() task is pending and is cleared as that task starts,
     * before the agent runs, so a burst of room notifications yields one task and a notification
     * during canSend() yields another; sendInterest decides whether the task calls the agent at
     * all.
     */
    private SynchronizedBoolean sendScheduled = new SynchronizedBoolean(false);
    private SynchronizedBoolean sendInterest = new SynchronizedBoolean(false);
    /**
     * Starts as NOT_CLOSING, so isOpen() is true until some close code has been combined into it.
     */
    CloseCode closeReason = CloseCode.NOT_CLOSING;

    public OneWayConduit(int capacity, Scheduler nearScheduler,
	    Scheduler farScheduler) {
	myScheduler = nearScheduler.getGatedScheduler();
	setupQueue(capacity, farScheduler.getGatedScheduler());
    }

    private void setupQueue(int capacity, Scheduler farScheduler) {
	otherSide = new ReceivableConduitApiImpl(farScheduler, this);

	queueToWrite = new EdgeTriggeredNotifyingQueue(capacity, this,
	        otherSide);

	// The receiving end has to exist before the queue because the queue takes it as a listener, so
	// the queue is handed back to it only afterwards.
	otherSide.setQueue(queueToWrite);
    }

    public SendableConduit getNearConduit() {
	return this;
    }

    public ReceivableConduit getFarConduit() {
	return otherSide;
    }

    @Override
    public void setAgent(Agent agent) {
	if (!(agent instanceof SendAgent)) {
	    throw new IllegalArgumentException(
	            "A SendableConduit must be supplied with a SendAgent.");
	}
	myAgent = (SendAgent) agent;
    }

    @Override
    public boolean isOpen() {
	return closeReason == CloseCode.NOT_CLOSING;
    }

    public void setTimeout(int length) {
	timeoutLength = length;
    }

    @Override
    public void setScheduler(Scheduler newScheduler) {
	myScheduler = newScheduler;
    }

    public void tryPutting() {
	scheduleSend();
    }

    public void wantToSend(boolean hasInterest) {
	sendInterest.set(hasInterest);
	queueToWrite.setPuttableInterest(hasInterest);
    }

    private void scheduleSend() {
	// set() returns the previous value, so only the caller that flips false to true submits a
	// task; later callers only log until the task runs and resets the flag.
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

    public boolean send(ByteBuffer object) throws ClosedConduitException {
	boolean retVal = true;
	try {
	    boolean done = false;
	    while (!done) {
		try {
		    if (timeoutLength > -1) {
			// A timed offer can return false, and that is what send() returns; an interrupt
			// restarts the wait from the beginning rather than ending the call.
			retVal = queueToWrite.offer(object, timeoutLength);
		    } else {
			queueToWrite.put(object);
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

    public void close() {
	close(CloseCode.FULL_CLOSE);
    }

    @Override
    public void shutdown() {
	close(CloseCode.CONNECTION_CLOSED);
    }

    @Override
    public void close(CloseCode code) {
	// The code is converted to this end's perspective before combining, and a code that adds
	// nothing leaves the state alone, so repeated closes have no effect. Unlike closing(), this
	// tells the agent directly on the calling thread.
	if (closeReason.needsCombine(code.switchPerspective())) {
	    closeReason = closeReason.combine(code.switchPerspective());
	    if (closeReason.isReceivingOutboundClosed()) {
		queueToWrite.close();
	    }
	    if (closeReason.isFinal()) {
		if (myAgent != null) {
		    myAgent.closed(closeReason);
		}
	    }
	}
    }

    @Override
    public void closing() {
	if (closeReason.needsCombine(otherSide.closeReason.switchPerspective())) {
	    closeReason = closeReason
	            .combine(otherSide.closeReason.switchPerspective());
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

}
