/*
 * One half of a paired data conduit: the agent sends ByteBuffers into a write queue and receives
 * them from a read queue. Queue listener callbacks are turned into tasks on the scheduler that
 * call canSend, canReceive or closed on the TransferAgent. setQueues must run before any send,
 * receive or interest call, because those use the queues without a null check. Closing merges
 * CloseCode values, flipped to this side's perspective, into the volatile closeReason, shuts the
 * affected queues and tells the agent asynchronously once the reason is final. The otherSide
 * reference links the two halves for peer info, closing() and dumps, and a history buffer records
 * calls for diagnostics.
 */
package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.api.Agent;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.ContextRunnable;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.SessionToken;
import com.obbenor.perimeter.api.TransferAgent;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.muxrat.message.PeerInfo;
import com.obbenor.perimeter.util.DumpTools;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.HistoryBuffer;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.queue.BecamePuttableListener;
import com.obbenor.perimeter.util.queue.BecameTakableListener;
import com.obbenor.perimeter.util.queue.ClosedQueueException;
import com.obbenor.perimeter.util.queue.DataRemovedListener;
import com.obbenor.perimeter.util.queue.NotifyingBufferQueue;

import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Acts as the listener for queue callbacks, so its listener methods may run on a notifying thread;
 * they only submit scheduler tasks and never call the agent directly.
 */
public class DataConduitApiImpl implements DataConduit, BecamePuttableListener, BecameTakableListener,
                                           DataRemovedListener, Dumpable {

    protected static final Logger LOG = PlatformFactory.getLogger();

    /**
     * Inbound queue the agent takes from and outbound queue it puts into; both stay null until
     * setQueues.
     */
    NotifyingBufferQueue queueToRead;
    NotifyingBufferQueue queueToWrite;

    Scheduler myScheduler;
    protected TransferAgent myAgent;
    protected boolean agentTrusted;
    protected PeerInfo connectionInfo;

    /**
     * Starts at NOT_CLOSING and changes only through combine in close and closing; volatile so
     * scheduled tasks and calling threads see the latest value without locking.
     */
    volatile CloseCode closeReason = CloseCode.NOT_CLOSING;

    /**
     * Paired half; left null by the single-argument constructor, while setPeerInfo, closing and
     * dump all dereference it.
     */
    protected DataConduitApiImpl otherSide;

    /**
     * A value of -1 makes send and receive block indefinitely; any value of 0 or more switches
     * them to a timed offer or poll of that many milliseconds.
     */
    private int timeoutLength = -1;

    /**
     * The scheduled flags mark a pending callback task; the interest flags hold what the agent
     * asked for in wantToSend and wantToReceive, and a final close clears them so queued tasks
     * stop calling the agent.
     */
    SynchronizedBoolean sendScheduled = new SynchronizedBoolean(false);
    SynchronizedBoolean receiveScheduled = new SynchronizedBoolean(false);
    SynchronizedBoolean sendInterest = new SynchronizedBoolean(false);
    SynchronizedBoolean receiveInterest = new SynchronizedBoolean(false);

    private final HistoryBuffer history = new HistoryBuffer();
    /**
     * Passed into each ContextRunnable; it starts as an immutable empty map, so toString falls
     * back to the hash code until setContext supplies a map holding SESSION_ID.
     */
    private Map<String, Object> context = Collections.emptyMap();
    private SessionToken sessionToken;
    private DataRemovedListener dataRemoveListener;
    /**
     * Running byte counts, built from remaining() of the buffers moved by send, receive and poll.
     */
    private long readTotal;
    private long writeTotal;

    DataConduitApiImpl(Scheduler aScheduler, DataConduitApiImpl theOtherSide) {
        this.myScheduler = aScheduler;
        this.otherSide = theOtherSide;
    }

    protected DataConduitApiImpl(Scheduler aScheduler) {
        this.myScheduler = aScheduler;
    }

    protected void setQueues(NotifyingBufferQueue newInbound, NotifyingBufferQueue newOutbound) {
        this.queueToRead = newInbound;
        this.queueToWrite = newOutbound;
    }

    /**
     * Rejects anything other than a TransferAgent. If the conduit closed before an agent arrived,
     * it submits a task that delivers closed(closeReason), so a late agent still learns of the
     * close.
     */
    public void setAgent(Agent newAgent) {
        history.add("SetA");
        if (!(newAgent instanceof TransferAgent)) {
            throw new IllegalArgumentException("A DataConduit must be supplied with a TransferAgent.");
        }
        this.myAgent = (TransferAgent) newAgent;
        if (closeReason != CloseCode.NOT_CLOSING) {
            myScheduler.submit(new ContextRunnable(context) {
                public void body() {
                    history.add("Closed>A", closeReason);
                    myAgent.closed(closeReason);
                }
            });
        }
    }

    /**
     * Sets one PeerInfo on both halves, so otherSide must already be set.
     */
    public void setPeerInfo(PeerInfo pInfo) {
        connectionInfo = pInfo;
        otherSide.connectionInfo = pInfo;
    }

    public PeerInfo getPeerInfo() {
        return connectionInfo;
    }

    public void setTimeout(int msecs) {
        timeoutLength = msecs;
    }

    /**
     * Same test as openForSend: the conduit counts as open while the outbound direction is not
     * closed, whatever the inbound state.
     */
    public boolean isOpen() {
        return !closeReason.isReceivingOutboundClosed();
    }

    /**
     * Listener entry point; it only schedules a task, so the agent's canSend runs on the scheduler
     * and not on the notifying thread.
     */
    public void tryPutting() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(this + ".tryPutting():");
        }
        scheduleSend();
    }

    /**
     * Forwards removal notices through the scheduler; the listener is checked again inside the
     * task because it may be replaced or cleared between submit and run.
     */
    public void dataRemoved(final int bytes) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(this + ".dataRemoved(): " + bytes);
        }
        if (dataRemoveListener != null) {
            myScheduler.submit(new ContextRunnable(context) {
                public void body() {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(this + " - call DRL:" + bytes);
                    }
                    if (dataRemoveListener != null) {
                        dataRemoveListener.dataRemoved(bytes);
                    }
                }
            });
        }
    }

    /**
     * Stores the interest locally and passes it to the write queue, so puttable notifications
     * follow what the agent asked for.
     */
    public void wantToSend(boolean hasInterest) {
        history.add("WTS", hasInterest);
        sendInterest.set(hasInterest);
        queueToWrite.setPuttableInterest(hasInterest);
    }

    /**
     * Each call submits a new task. The task clears sendScheduled, then calls canSend only if
     * interest is still on, the outbound side is open and the write queue has room, so stale
     * notifications are dropped.
     */
    private void scheduleSend() {
        myScheduler.submit(new ContextRunnable(context) {
            public void body() {
                sendScheduled.set(false);
                if (sendInterest.get() && openForSend() && !queueToWrite.isFull()) {
                    history.add("CanS");
                    myAgent.canSend();
                }
            }
        });
    }

    /**
     * Rejects buffers whose array is null. With no timeout, put blocks until there is space; with
     * one, offer may return false. An InterruptedException is swallowed and the attempt retried,
     * so an interrupt neither aborts the send nor stays set. A closed queue becomes
     * ClosedConduitException carrying the current closeReason.
     */
    public boolean send(ByteBuffer object) throws ClosedConduitException {
        history.add("Snd");
        if (object.array() == null) {
            throw new IllegalArgumentException("Cannot send a ByteBuffer that has been collected");
        }
        object.logIfPainted("DataConduitApiImpl.send()");
        // Captured before queueing; writeTotal adds it after the put or offer returns.
        int writeSize = object.remaining();
        boolean retVal = true;
        try {
            boolean done = false;
            while (!done) {
                try {
                    if (timeoutLength > -1) {
                        retVal = queueToWrite.offer(object, timeoutLength);
                    } else {
                        queueToWrite.put(object);
                    }
                    writeTotal += writeSize;
                    done = true;
                } catch (InterruptedException ignored) {}
            }
            return retVal;
        } catch (ClosedQueueException ignore) {}

        throw new ClosedConduitException("Conduit is closed ", closeReason);
    }

    /**
     * Always waits for msecs, whatever timeoutLength is. It retries after interrupts as send does,
     * and it does not add to writeTotal.
     */
    public boolean offer(ByteBuffer object, long msecs) throws ClosedConduitException {
        history.add("Offer");
        if (object.array() == null) {
            throw new IllegalArgumentException("Cannot send a ByteBuffer that has been collected");
        }
        try {
            while (true) {
                try {
                    return queueToWrite.offer(object, msecs);
                } catch (InterruptedException ignored) {}
            }
        } catch (ClosedQueueException ignore) {}

        throw new ClosedConduitException("Conduit is closed ", closeReason);
    }

    public boolean openForSend() {
        return !closeReason.isReceivingOutboundClosed();
    }

    public void setScheduler(Scheduler newScheduler) {
        myScheduler = newScheduler;
    }

    public void tryTaking() {
        scheduleReceive();
    }

    /**
     * Stores the interest locally and mirrors it on the read queue, so takable notifications
     * follow the agent's request.
     */
    public void wantToReceive(boolean hasInterest) {
        history.add("WTR", hasInterest);
        receiveInterest.set(hasInterest);
        queueToRead.setTakableInterest(hasInterest);
    }

    /**
     * SynchronizedBoolean.set returns the old value, so only the caller that turns false into true
     * submits a task and later calls fold into it. The task clears the flag first, so a
     * notification that arrives while canReceive runs schedules a fresh task. For example, three
     * tryTaking calls before the task runs produce one canReceive.
     */
    private void scheduleReceive() {
        if (!receiveScheduled.set(true)) {
            myScheduler.submit(new ContextRunnable(context) {
                public void body() {
                    receiveScheduled.set(false);
                    if (receiveInterest.get() && openForReceive() && !queueToRead.isClosedForTakes()
                        && !queueToRead.isEmpty()) {
                        history.add("CanR");
                        myAgent.canReceive();
                    }
                }
            });
        }
    }

    /**
     * With timeoutLength at -1, take blocks until data arrives; otherwise poll returns null after
     * timeoutLength ms. Interrupts are retried, and a closed queue is logged as CQE in the history
     * before it is rethrown as ClosedConduitException.
     */
    public ByteBuffer receive() throws ClosedConduitException {
        history.add("Rcv");
        ByteBuffer retVal = null;
        try {
            boolean done = false;
            while (!done) {
                try {
                    if (timeoutLength > -1) {
                        retVal = queueToRead.poll(timeoutLength);
                    } else {
                        retVal = queueToRead.take();
                    }
                    done = true;
                } catch (InterruptedException ignored) {}
            }
        } catch (ClosedQueueException ignore) {
            history.add("CQE");
            throw new ClosedConduitException("Conduit is closed ", closeReason);
        }
        if (retVal != null) {
            readTotal += retVal.remaining();
            retVal.logIfPainted("DataConduitApiImpl.receive()");
        }
        return retVal;
    }

    /**
     * Reset to 0 at the start of each receive(int) and reported by remaining().
     */
    int leftOver;

    public int remaining() {
        return leftOver;
    }

    /**
     * The queue's take(maxToRead) caps the size of the returned buffer. Unlike receive(), it
     * remembers an interrupt and re-asserts it on the thread once the take completes. A null from
     * the queue is returned without adding to readTotal.
     */
    public ByteBuffer receive(int maxToRead) throws ClosedConduitException {
        history.add("Rcv", maxToRead);
        try {
            leftOver = 0;
            boolean interrupted = false;
            while (true) {
                ByteBuffer buffer;
                try {
                    buffer = queueToRead.take(maxToRead);
                } catch (InterruptedException e) {
                    interrupted = true;
                    continue;
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                if (buffer == null) {
                    return null;
                }
                
                readTotal += buffer.remaining();
                buffer.logIfPainted("DataConduitApiImpl.receive(int)");
                return buffer;
            }
        } catch (ClosedQueueException ignore) {}

        throw new ClosedConduitException("Conduit is closed ", closeReason);
    }

    /**
     * Timed poll whatever timeoutLength is; it retries on interrupt and returns null on timeout.
     */
    public ByteBuffer poll(long msecs) throws ClosedConduitException {
        history.add("Poll");
        ByteBuffer retVal = null;
        try {
            boolean done = false;
            while (!done) {
                try {
                    retVal = queueToRead.poll(msecs);
                    done = true;
                } catch (InterruptedException ignored) {}
            }
        } catch (ClosedQueueException ignore) {
            throw new ClosedConduitException("Conduit is closed ", closeReason);
        }
        if (retVal != null) {
            readTotal += retVal.remaining();
        }
        return retVal;
    }

    /**
     * Zero-wait poll that returns null when the queue is empty, and also on interrupt instead of
     * retrying.
     */
    public ByteBuffer poll() throws ClosedConduitException {
        history.add("Poll");
        try {
            ByteBuffer buffer = queueToRead.poll(0L);
            if (buffer != null) {
                readTotal += buffer.remaining();
            }
            return buffer;
        } catch (InterruptedException ignored) {
            return null;
        } catch (ClosedQueueException ignore) {
            throw new ClosedConduitException("Conduit is closed ", closeReason);
        }
    }

    /**
     * Checks only the inbound direction, so receiving can go on after the outbound side closes.
     */
    public boolean openForReceive() {
        return !closeReason.isReceivingInboundClosed();
    }

    /**
     * The code is flipped to this side's view before combining; if needsCombine reports nothing
     * new, the call does nothing, so repeats are harmless. An outbound closure shuts down or
     * closes the write queue depending on isFlushBuffers, and an inbound closure shuts the read
     * queue with the same flag. Only a final reason with an agent present clears both interests
     * and queues closed() on the scheduler.
     */
    public void close(CloseCode code) {
        history.add("close", code);
        if (LOG.isDebugEnabled()) {
            LOG.debug(this + " closing with code " + code);
        }
        if (closeReason.needsCombine(code.switchPerspective())) {
            closeReason = closeReason.combine(code.switchPerspective());
            if (closeReason.isReceivingOutboundClosed()) {
                if (closeReason.isFlushBuffers()) {
                    queueToWrite.shutdown();
                } else {
                    queueToWrite.close();
                }
            }
            if (closeReason.isReceivingInboundClosed()) {
                queueToRead.shutdown(closeReason.isFlushBuffers());
            }
            if (closeReason.isFinal() && myAgent != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Calling closed on agent [" + myAgent + "] with reason: " + closeReason);
                }
                receiveInterest.set(false); // no more notifications of receivable
                sendInterest.set(false); // no more puttable notifications
                myScheduler.submit(new ContextRunnable(context) {
                    public void body() {
                        history.add("Closed>A", closeReason);
                        myAgent.closed(closeReason);
                    }
                });
            }
        }
    }

    /**
     * A plain close is an EOF close, while shutdown uses CONNECTION_CLOSED.
     */
    public void close() {
        close(CloseCode.EOF);
    }

    public void shutdown() {
        history.add("Shutdown");
        close(CloseCode.CONNECTION_CLOSED);
    }

    /**
     * Takes the paired half's closeReason, flipped to this side, and merges it. Unlike close(), it
     * leaves the queues alone and tells the agent closed() even for a non-final reason; interests
     * are cleared only when the reason is final. The agent null check runs inside the task, when
     * it executes.
     */
    public void closing() {
        history.add("Closing");
        CloseCode other = otherSide.closeReason.switchPerspective();
        if (closeReason.needsCombine(other)) {
            closeReason = closeReason.combine(other);
            myScheduler.submit(new ContextRunnable(context) {
                public void body() {
                    if (myAgent != null) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Calling closed on agent [" + myAgent + "] with reason: " + closeReason);
                        }
                        if (closeReason.isFinal()) {
                            receiveInterest.set(false); // no more notifications of receivable
                            sendInterest.set(false); // no more puttable notifications
                        }
                        history.add("Closed>A", closeReason);
                        myAgent.closed(closeReason);
                    }
                }
            });                                                                                                         
        }
    }

    /**
     * Prints warnings and releases any ByteBuffers.
     */
    public void flushQueue(Object[] buffs) {
        // Each element must be a ByteBuffer, or the cast throws partway and later elements stay
        // unreleased.
        LOG.warn(this + ": Releasing " + buffs.length + " objects from queue");
        for (Object buff : buffs) {
            ((ByteBuffer) buff).release();
        }
    }

    /**
     * Writes both halves through a fresh dump writer with the given label, then closes the writer.
     */
    public void dumpCircuit(String label) {
        DumpWriter dw = DumpTools.getDumpWriter(2);
        dw.print("Dumping Circuit", label);
        dump(dw);
        dw.close();
    }

    public void dump(DumpWriter dw) {
        dw.startBlock(toString());
        dumpConduitHalf(dw, "1st half", this);
        dumpConduitHalf(dw, "2nd half", otherSide);
        dw.endBlock();
    }

    public void setDataRemovedListener(DataRemovedListener dataRemovedListener) {
        dataRemoveListener = dataRemovedListener;
    }

    /**
     * Reads the given instance's fields directly, so the same routine prints this half and
     * otherSide.
     */
    private void dumpConduitHalf(DumpWriter dw, String tag, DataConduitApiImpl instance) {
        dw.visited(instance);
        dw.startBlock(tag);
        dw.print("history", instance.history);
        dw.print("agent GMM trusted", instance.agentTrusted);
        dw.print("closeReason", instance.closeReason);
        dw.print("leftOver", instance.leftOver);
        dw.print("scheduler", instance.myScheduler);
        dw.dump("queueToRead", instance.queueToRead);
        dw.dump("queueToWrite", instance.queueToWrite);
        dw.dump("peer info", instance.connectionInfo);
        dw.dump("agent", instance.myAgent); 
        dw.endBlock();
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    /**
     * For example, with SESSION_ID "abc" in the context this returns DataConduit[abc]; without it,
     * the hash code is used instead.
     */
    public String toString() {
        String tag = (String) context.get("SESSION_ID");
        if (tag == null) {
            tag = String.valueOf(hashCode());
        }
        return String.format("DataConduit[%s]", tag);
    }

    /**
     * @param token
     *            The sessionToken to set.
     */
    public void setSessionToken(SessionToken token) {
        // Writes the id and token into the context map, so toString and later ContextRunnables see
        // them; this needs a mutable map from setContext.
        this.sessionToken = token;
        if( sessionToken != null ) {
            context.put("SESSION_ID", sessionToken.getSessionId());
            context.put("SESSION_TOKEN", sessionToken);
        }
    }

    public SessionToken getSessionToken() {
        return sessionToken;
    }

}
