package com.obbenor.perimeter.util.queue;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * correctly implements closeForPuts - should not need a call to shutdown()
 * 
 */
public class NotifyingBufferQueue implements Dumpable {

    protected final static Logger LOG = PlatformFactory.getLogger();

    /**
     * Object that can be inserted in the storage queue to indicate that it has
     * been closed. The item in the element does not matter, just the identity of
     * the item.
     */
    private static final ByteBuffer CLOSE_MARKER = ByteBuffer.wrapInternal(new byte[1]);
    /**
     * Storage of data held by the queue.
     */
    final ArrayBlockingQueue<ByteBuffer> storage;
    /**
     * Object to hold the event lock.
     */
    private final Object eventLock = new Object();
    /**
     * Flag to indicate if a takable or putable event has already been sent.
     */
    private boolean takableEventSent, puttableEventSent;
    /**
     * Flags to indicate whether puttable or takable events are wanted.
     */
    private boolean puttableInterest, takableInterest;
    /**
     * State - if COS or close has been called then stop inserting data into the
     * storage
     */
    private volatile boolean putsClosed;
    /**
     * State - if CIS or shutdown has been called then stop taking data from the
     * storage
     */
    private volatile boolean takesClosed;
    /**
     * Listener that when events occur needs to handle those events in
     * separate threads if using this queue as a putter queue.
     */
    private final BecamePuttableListener becamePuttableListener;
    /**
     * Listener that when events occur needs to handle those events in
     * separate threads if using this queue as a taker queue.
     */
    private final BecameTakableListener becameTakableListener;
    /**
     * Listener to be notified when data is removed from the queue. Thsi helps us
     * associate data with a client and allows us to not have to count bytes in the
     * upper layers.
     */
    private final DataRemovedListener dataRemovedListener;
    /**
     * Running byte counts. readOffset grows by the bytes handed out by take and poll; writeOffset
     * grows by the bytes accepted by put and offer. Each is counted from the buffer's remaining()
     * at the time of the call.
     */
    private long readOffset;
    private long writeOffset;
    private final Object readerLock = new Object();

    /**
     * Create an notifying queue with the specified buffer capacity.
     * 
     * @param capacity Maximum number of buffers held by the queue.
     * @param bpListener Listener to be notifyied of 'puttable' callbacks.
     * @param btListener Listener to be notifyied of 'takable' callbacks.
     * @param drListener Listener to be notified when data is removed.
     */
    public NotifyingBufferQueue(final int capacity, final BecamePuttableListener bpListener,
            final BecameTakableListener btListener, final DataRemovedListener drListener)
            throws IllegalArgumentException {
        // ArrayBlockingQueue rejects a capacity below 1 with IllegalArgumentException. The
        // CLOSE_MARKER uses one of these slots.
        this.storage = new ArrayBlockingQueue<>(capacity);
        this.becamePuttableListener = bpListener;
        this.becameTakableListener = btListener;
        this.dataRemovedListener = drListener;
    }

    /**
     * Get the size of the queue (in number of items).
     * 
     * @return the number of items in the queue.
     */
    public int size() {
        return storage.size();
    }

    /**
     * Indicated if the queue is empty or not.
     * 
     * @return True if the queue is empty, otherwise false.
     */
    public boolean isEmpty() {
        return storage.isEmpty();
    }

    /**
     * Indicates if the capacity of the queue has been reached.
     * 
     * @return True if the queue is full, otherwise false.
     */
    public boolean isFull() {
        return storage.remainingCapacity() == 0;
    }

    /**
     * Insert buffer into the queue waiting indefinitely if the queue is full.
     * 
     * @param buffer The data to insert into the queue.
     * @throws InterruptedException If the thread was interrupted.
     * @throws ClosedQueueException If the queue is closed for puts.
     */
    public void put(final ByteBuffer buffer) throws InterruptedException, ClosedQueueException {
        try {
            final int bufferRemaining = buffer.remaining();

            final boolean wasInserted = insert(buffer, -1);

            if (wasInserted == true) {
                // Only advanced on success. The size is read before insert, because once the
                // buffer is queued a taker may change its position.
                writeOffset += bufferRemaining;
            }

        } finally {
            // Make sure that whenever something could have
            // changed that we reset the state of the buffer accordingly.
            triggerTakableEvent();
            // The finally block runs even when insert throws ClosedQueueException, so listeners
            // still see a state change.
            triggerPuttableEvent(0);
        }
    }

    /**
     * Insert buffer into the queue waiting for the specified time before it gives up
     * and returns false.
     * 
     * @param buffer The data to insert into the queue.
     * @param msecs Time to wait if the queue is full (in milliseconds).
     * @return True If the item was successfully inserted into the queue, otherwise false.
     * @throws InterruptedException If the thread was interrupted.
     * @throws ClosedQueueException If the queue is closed for inserts.
     */
    public boolean offer(final ByteBuffer buffer, final long msecs) throws InterruptedException,
            ClosedQueueException {
        try {
            final int bufferRemaining = buffer.remaining();

            final boolean wasInserted = insert(buffer, msecs);

            if (wasInserted == true) {
                writeOffset += bufferRemaining;
            }

            return wasInserted;

        } finally {
            // Make sure that whenever something could have
            // changed that we reset the state of the buffer accordingly.
            triggerTakableEvent();
            triggerPuttableEvent(0);
        }
    }

    /**
     * Attempt to put an item into the queue. If the queue is closed for puts
     * then it will throw an exception. If msecs is set greater than 0 then
     * the method will time out if the queue cannot accept the data in the
     * specified time period.
     *
     * @param buffer The data to insert into the queue.
     * @param msecs Time in ms to attempt the puit before timing out.
     * If msecs is -1 then wait indefinitely until the put is successful
     * or the queue becomes closed for puts.
     * 
     * @return True = The item was inserted into the queue otherwise false
     * which indicates the put timed out.
     */
    private boolean insert(final ByteBuffer buffer, long msecs) throws ClosedQueueException,
            InterruptedException {

        // check for interruption...
        if (Thread.interrupted())
            throw new InterruptedException();

        if (buffer == null) {
            throw new IllegalArgumentException("null items not allowed in queue");
        }

        // Used to restore the interrupted state of this
        // thread if we get interrupted.
        boolean interrupted = false;

        try {

            while (true) {

                // check puts is not closed
                checkPutClosed();

                try {

                    // if msecs is -1 block until the put succeeds, otherwise
                    // just return whether the put was successful.
                    if (msecs == -1) {

                        // Waits indefinitely or InterruptedException
                        storage.put(buffer);

                    } else {

                        final boolean stored = storage.offer(buffer, msecs, TimeUnit.MILLISECONDS);

                        // Checked again after the wait. If the queue closed while this thread was
                        // blocked, the caller gets ClosedQueueException even when the offer stored
                        // the buffer.
                        checkPutClosed();

                        return stored;
                    }

                    checkPutClosed();

                    return true;

                } catch (final InterruptedException ie) {

                    // Set the interrupted status for this thread so that we set the interrupted state
                    // of the thread when we return control. We will return control when the data
                    // is successfully put into the queue.
                    interrupted = true;
                }
            }
        } finally {

            // Cleared on every insert attempt, whether it succeeded, timed out or threw. This lets
            // the caller's triggerPuttableEvent(0) notify again after a put.
            puttableEventSent = false;
            if (interrupted == true) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Check if puts on this queue are closed.
     * 
     * @throws ClosedQueueException If the queue is closed for puts.
     */
    private void checkPutClosed() throws ClosedQueueException {
        if (putsClosed == true) {

            // We need to put the close marker back into the buffer in case
            // a thread is blocked in the put method. This causes say the
            // the CAP code to raise an exception and move to the shutdown state.
            storage.offer(CLOSE_MARKER);
            throw new ClosedQueueException("Queue is closed for puts");
        }
    }

    /**
     * Provides a basic string representation of the buffer queue.
     * @return A simple string description of the queue.
     */
    @Override
    public String toString() {

        return "NotifyingBufferQueue{" + this.hashCode() + "}";
    }

    /**
     * Return the next byte buffer available in the queue or block if no
     * buffer available until one becomes available.
     *
     * @return The next ByteBuffer from the queue.
     * @throws InterruptedException If thread interrupted.
     * @throws ClosedQueueException If the queue has been closed.
     */
    public ByteBuffer take() throws InterruptedException, ClosedQueueException {

        // check for interruption...
        if (Thread.interrupted())
            throw new InterruptedException();

        if (takesClosed == true)
            throw new ClosedQueueException("Queue is closed for takes");

        ByteBuffer buffer;
        int takenBytes = 0;

        try {

            // Just to ensure consistent take and calls to
            // the dataRemovedListener. Not sure if it is needed,
            // but it won't be too 'hot' at all.
            synchronized (readerLock) {

                // Blocks while holding readerLock. Other take, poll and take(maxBytes) callers
                // wait on the lock, not on the queue.
                buffer = storage.take();

                // if its the close marker ensure
                // we mark as closed and fire the event.
                checkTakesAlreadyClosed(buffer);

                takenBytes = buffer.remaining();

                checkRead(buffer);
                // since we have read data we can send another takeable event
                takableEventSent = false;
            }

        } finally {

            // Since we may have read the close marker we need to
            // ensure we set the state of the queue correctly.
            // We also need to trigger the appriopriate state events.
            checkTakesJustClosed();

            // since we have removed data we can now try putting
            triggerPuttableEvent(takenBytes);
            triggerTakableEvent();
        }

        return buffer;
    }

    /**
     * If we actually have now performed poll or take() which will have
     * taken the end of stream marker out of the storage queue then we need
     * to mark the queue as closed to the takes.
     */
    private void checkTakesJustClosed() {

        // The storage order matters here. Once putsClosed is set, no new data can enter, so an
        // empty queue means the stream is finished.
        if (putsClosed == true) {

            if (storage.isEmpty() == true) {

                // since it's not possible for puts to open
                // again from this point (above) then we can safely
                // say that no more data will come so we can close.
                takesClosed = true;
                triggerTakesClosedEvent();

            } else {

                // If the object taken out of the queue
                // during a take() or poll() is the close
                // marker then we now close the stream.
                final ByteBuffer buffer = storage.peek();

                // Identity comparison with CLOSE_MARKER. A data buffer that happens to hold the
                // same single byte never closes the queue.
                if (buffer == CLOSE_MARKER) {
                    takesClosed = true;
                    triggerTakesClosedEvent();
                }
            }

            // add back the close marker. We always add
            // it back since this will unblock any thread waiting
            // in blocking state.
            storage.offer(CLOSE_MARKER);
        }
    }

    /**
     * Return up to <b>maxBytes</b> bytes from the buffer queue. If not data
     * is available then block until data is available.
     * 
     * @param maxBytes The maximum number of bytes to return.
     * @return A complete ByteBuffer object or a slice of the first buffer
     * in the queue.
     * @throws InterruptedException If thread interrupted.
     * @throws ClosedQueueException If the queue has been closed.
     */
    public ByteBuffer take(final int maxBytes) throws InterruptedException, ClosedQueueException {

        // check for interruption...
        if (Thread.interrupted())
            throw new InterruptedException();

        if (takesClosed == true)
            throw new ClosedQueueException("Queue is closed for takes");

        ByteBuffer buffer;
        int takenBytes = 0;

        try {

            synchronized (readerLock) {

                // read first item from the queue
                buffer = storage.peek();

                // if its the close marker ensure
                // we mark as closed.
                checkTakesAlreadyClosed(buffer);

                // If the queue is empty block in take(). If required
                // data is equal to buffer size then return it whole
                // without any complicated splitting and taking.
                if (buffer == null || buffer.remaining() <= maxBytes) {

                    // Re-entering take() under the same readerLock is allowed because Java
                    // monitors are reentrant. The buffer is taken whole when it fits, for example
                    // remaining 100 with maxBytes 100. A null peek means the queue is empty, and
                    // take() blocks there.
                    return take();
                }

                if (LOG.isDebugEnabled() == true)
                    LOG.debug(String.format("NBQ: slicing. P:%d L:%d", buffer.position() + buffer.arrayOffset(),
                            buffer.limit() + buffer.arrayOffset()));

                final int originalLimit = buffer.limit();
                // Example: position 10, limit 110, maxBytes 40 gives splitPosition 50. The front
                // slice covers bytes 10 to 49, and the queued buffer resumes at 50 with its stream
                // offset raised by 40.
                final int splitPosition = buffer.position() + maxBytes;

                // Set the limit to the position we want to split
                // the buffer in two.
                buffer.limit(splitPosition);

                // take the slice up to the limit
                final ByteBuffer frontSlice = buffer.slice();
                // Unlike the position and limit, the stream offset is set by hand on the slice.
                frontSlice.setStreamOffset(buffer.getStreamOffset());

                // Change the original position to after the new slice
                // so that when we drop the object back into the queue
                // we can continue reading at the right position in the buffer.
                buffer.limit(originalLimit);
                buffer.position(splitPosition);
                // The remainder stays at the head of storage and is never removed. Its size in the
                // queue is unchanged, so isFull() is unaffected.
                buffer.setStreamOffset(buffer.getStreamOffset() + maxBytes);

                // set slice as the current buffer
                buffer = frontSlice;
                takenBytes = buffer.remaining();

                takableEventSent = false;

                checkRead(buffer);
            }

        } finally {

            checkTakesJustClosed();

            // since we have removed data we can now try putting
            triggerPuttableEvent(takenBytes);

            triggerTakableEvent();
        }

        return buffer;
    }

    private void checkTakesAlreadyClosed(final ByteBuffer buffer) throws ClosedQueueException {

        if (buffer == CLOSE_MARKER) {
            // takesClosed is set before the marker is restored and the event fires, so a
            // re-entered take fails fast.
            takesClosed = true;

            // Restore the close marker if it has been taken out already
            // or it was in the buffer already and we have a different taker
            // some time later.
            storage.offer(CLOSE_MARKER);
            triggerTakesClosedEvent();
            throw new ClosedQueueException("Queue is closed for takes");
        }
    }

    private void checkRead(final ByteBuffer buffer) {
        readOffset += buffer.remaining();
    }

    /**
     * Attempt to return a byte buffer from the internal queue. If no byte
     * buffers are available then wait for msecs for one to be available
     * otherwise return null.
     * 
     * @param msecs Time to wait for a ByteBuffer to be return.
     * @return A non-empty ByteBuffer if data arrived within the time specified or
     * if data was already in the queue, otherwise null is returned.
     * @throws InterruptedException If thread interrupted.
     * @throws ClosedQueueException If the queue has been closed.
     */
    public ByteBuffer poll(final long msecs) throws InterruptedException, ClosedQueueException {

        // check for interruption...
        if (Thread.interrupted())
            throw new InterruptedException();

        if (takesClosed == true)
            throw new ClosedQueueException("Queue is closed for takes");

        ByteBuffer buffer;
        int takenBytes = 0;

        try {

            synchronized (readerLock) {

                // A timeout returns null. checkTakesAlreadyClosed ignores null, so it gets as far
                // as the null return below.
                buffer = storage.poll(msecs, TimeUnit.MILLISECONDS);

                // if its the close marker ensure
                // we mark as closed.
                checkTakesAlreadyClosed(buffer);

                if (buffer == null)
                    return null;

                takenBytes = buffer.remaining();

                checkRead(buffer);

                // since we have poll data we can send another takeable event
                takableEventSent = false;

                // Runs inside readerLock here, unlike take(), where it runs in the finally block.
                // So it is skipped when poll returns null or throws.
                checkTakesJustClosed();

            }
        } finally {

            // since we have removed data we can now try putting
            triggerPuttableEvent(takenBytes);

            triggerTakableEvent();
        }

        return buffer;
    }

    /**
     * Closing a queue for puts means that we will not allow puts and
     * don't intend to put data back into the queue. The data already
     * in the queue must be processed. Closing a queue for puts does
     * not affect the state of the ability to take from the queue. A queue
     * can be closed for takes even when there still data. However, not
     * recommended. Any thread blocked in a put will not be able to put data
     * and will raise a ClosedQueueException. A notification wakes the putter
     * thread so that it can make the necessary calls to move the stream
     * to shutdown mode.
     */
    public void close() {

        if (LOG.isDebugEnabled() == true)
            LOG.debug("NBQ: close() - isEmpty: " + storage.isEmpty());

        putsClosed = true;
        triggerPutsClosedEvent();

        // mark the queue closed for takes if it is empty. It may be
        // that the takes call has taken the end of stream marker out of
        // queue already. If thats the case then make sure we put it back and
        // we just close the queue for takes.
        if (storage.isEmpty() == true || storage.peek() == CLOSE_MARKER) {

            takesClosed = true;
            triggerTakesClosedEvent();
        }

        // add the end of stream queue marker just in case takers are already
        // at the pit and waiting for data.
        storage.offer(CLOSE_MARKER);
    }

    /**
     * Checks if puts have been closed on this queue.
     * 
     * @return True if puts are closed for this queue.
     */
    public boolean isClosedForPuts() {
        return putsClosed;
    }

    /**
     * Checks if takes have been closed on this queue.
     * 
     * @return True if takes are closed for this queue.
     */
    public boolean isClosedForTakes() {
        return takesClosed;
    }

    /**
     * Shutdown is used to indicate that no more takes or puts can or will occur.
     * Both put and take will receive ClosedQueueException Expections after this method
     * thereby initialising a shutdown on putter and taker processes. There is no need to
     * closeForPuts first on the queue.
     */
    public void shutdown() {
        shutdown(true);
    }
        
    /**
     * With triggerEvents false, the queue closes and flushes silently. Neither closing() callback
     * runs.
     */
    public void shutdown(boolean triggerEvents) {

        if (LOG.isDebugEnabled() == true)
            LOG.debug("NBQ: shutdown: " + triggerEvents);

        putsClosed = true;
        takesClosed = true;

        final ArrayList<ByteBuffer> work = new ArrayList<>();

        // flush any remaining items out and
        // pass to the handler
        storage.drainTo(work);

        // The close marker will still be in the queue
        // unless it was taken from a blocking call. We
        // put it in anyway so we dont need to check. It
        // will be stripped out.
        storage.offer(CLOSE_MARKER);

        // close everything down - there is no way that
        // data can be handled in the future.
        if (work.size() > 0 && becameTakableListener != null) {

            // Leftover buffers, which may include the marker, go to the takable listener, not the
            // puttable one. flushQueue receives an Object[].
            becameTakableListener.flushQueue(work.toArray());
        }

        if (triggerEvents) {
            // send de-open events
            triggerPutsClosedEvent();
            triggerTakesClosedEvent();
        }
    }

    /**
     * Register interest for taking, or reading, data from the
     * queue. The BecameTakeableListener is notified only
     * when data is placed into the queue and the queue was previously
     * empty.
     * 
     * @param interest True when interested in reading data from the queue.
     */
    public void setTakableInterest(final boolean interest) {

        synchronized (eventLock) {
            takableInterest = interest;
            takableEventSent = false;
        }

        triggerTakableEvent();
    }

    /**
     * Trigger the takable event only if we have takeable interest and there
     * is data available in the queue.
     */
    private void triggerTakableEvent() {

        boolean doEvent = false;

        // Dont bother doing anything here if we dont have an
        // event handler to deal with a takable event.
        if (becameTakableListener != null) {

            synchronized (eventLock) {

                // takableEventSent limits notification to once until a read or setTakableInterest
                // clears it. The listener call happens outside eventLock.
                if (takableEventSent == false
                    && takableInterest == true
                    && takesClosed == false
                    && isEmpty() == false) {

                    doEvent = true;
                    takableEventSent = true;
                }
            }
        }

        if (doEvent)
            becameTakableListener.tryTaking();
    }

    /**
     * Register interest for putting, or writing, data into the queue. The
     * registered event handler is invoked only when the queue became
     * not full. A queue becomes not-full if it was previously full and
     * data is removed from the queue.
     * 
     * @param interest True if interested in put events.
     */
    public void setPuttableInterest(final boolean interest) {
        synchronized (eventLock) {
            puttableInterest = interest;
            puttableEventSent = false;
        }

        // Make sure we trigger the put event if required.
        triggerPuttableEvent(0);
    }

    /**
     * Trigger the putable event only if there is putable interest and there
     * is room in the queue.
     * 
     * @param bytes The number of bytes that have been removed from the queue. 
     * This is required in order the notified listener to associate a client
     * with data in the queue.
     */
    private void triggerPuttableEvent(final int bytes) {
        // Dont bother doing anything here if we dont have an
        // event handler to deal with a puttable event.
        if (becamePuttableListener != null) {

            boolean doEvent = false;

            synchronized (eventLock) {
                // Fires at most once until insert or setPuttableInterest clears puttableEventSent.
                // The callback runs outside eventLock.
                if (puttableEventSent == false
                    && puttableInterest == true
                    && putsClosed == false
                    && isFull() == false) {

                    doEvent = true;
                    puttableEventSent = true;
                }
            }

            // invoke if required
            if (doEvent)
                becamePuttableListener.tryPutting();
        }

        // If we have data removed notifier then
        // we invoke only if we actually removed data.
        if (dataRemovedListener != null && bytes != 0)
            dataRemovedListener.dataRemoved(bytes);
    }

    private void triggerPutsClosedEvent() {

        if (putsClosed == true) {

            if (LOG.isDebugEnabled() == true)
                LOG.debug("NBQ: sending putsClosed.");

            // Each listener is called only when one was supplied, as in the trigger methods.
            if (becamePuttableListener != null)
                becamePuttableListener.closing();
        }
    }

    private void triggerTakesClosedEvent() {
        if (takesClosed == true) {

            if (LOG.isDebugEnabled() == true)
                LOG.debug("NBQ: sending takesClosed.");

            if (becameTakableListener != null)
                becameTakableListener.closing();
        }
    }

    @Override
    public void dump(final DumpWriter dw) {

        dw.startBlock(this.toString());

        synchronized (eventLock) {

            dw.print("takableInterest", takableInterest);
            dw.print("putableInterest", puttableInterest);
        }

        dw.print("putsClosed", putsClosed);
        dw.print("takesClosed", takesClosed);
        dw.print("becameTakableListener", becameTakableListener);
        dw.print("becamePuttableListener", becamePuttableListener);

        dw.endBlock();
    }
}
