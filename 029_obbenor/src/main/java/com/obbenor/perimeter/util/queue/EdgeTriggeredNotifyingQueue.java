package com.obbenor.perimeter.util.queue;

import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;

/**
 * This class is used to queue messages between threads.
 * When the queue becomes takable or puttable, an event is sent to the
 * registered listener, but only once until the next take or put resets
 * it (edge triggered).
 * <BR><BR>
 * IMPORTANT: the class will automatically call the listener methods
 * tryTaking() and tryPutting(), which may call back into this class.
 * Since this is a synchronized class you need to be very careful to
 * avoid deadlock.
 */

public class EdgeTriggeredNotifyingQueue implements Dumpable{
    /**
     * This is a circular buffer. Puts are guarded by putMonitor_ through emptySlots_, and takes by
     * this through usedSlots_, so the two counters are updated under different locks.
     */
    private final Object array_[];

    /**
       The index for next take, or equivalently
       number of items taken so far, modulo this.size.
   **/
    private int takePtr_ = 0;

    /**
       The index for next put, or equivalently
       number of items put so far, modulo this.size.
    **/
    private int putPtr_ = 0;

    /**
       Number of items in the array.
    **/
    private int usedSlots_ = 0;

    /**
     * Number of empty slots in the array.
     */
    private int emptySlots_;

    /**
     * The thing to notify when this queue becomes takable.
     */
    private BecameTakableListener becameTakableListener;

    /**
     * The thing to notify when this queue becomes puttable.
     */
    private BecamePuttableListener becamePuttableListener;
    
    /**
     * Indicates whether a takable event has been sent since the last take.
     */
    private boolean takableEventSent = false;
    
    /**
     * Indicates whether a puttable event has been sent since the last put.
     */
    private boolean puttableEventSent = false;
    
    /**
     * Indicates whether the listener is interested in puttable events.
     */
    private boolean puttableInterest = false;

    /**
     * Indicates whether the listener is interested in takable events.
     */
    private boolean takableInterest = false;
    
    /**
     * Has this queue been closed for puts.
     */
    private boolean putsClosed = false;
    
    /**
     * Has this queue been closed for takes.
     */
    private boolean takesClosed = false;
    
    /**
     * protect production operations
     */
    protected final Object putMonitor_ = new Object();

    /**
     * Make a new buffer that can hold the given number of elements.
     * @param capacity determines number of elements before put blocks.
     * @param bpListener This queue's Puttable event listener.
     * @param btListener This queue's Takable event listener.
     * @exception IllegalArgumentException if capacity less or equal to zero
     **/
    public
    EdgeTriggeredNotifyingQueue(
        int capacity,
        BecamePuttableListener bpListener,
        BecameTakableListener btListener
    )
    throws IllegalArgumentException
    {
        // A zero capacity would leave the ring with no slot, so put could never complete.
        if (capacity <= 0) {
            throw new IllegalArgumentException();
        }

        becamePuttableListener = bpListener;
        becameTakableListener = btListener;
        array_ = new Object[capacity];
        emptySlots_ = capacity;
    }


    /**
     * Returns the number of elements in the buffer.
     * This is a snapshot value, that may change immediately after
     * returning
     **/
    public synchronized int size() { return usedSlots_; }

    /**
     * Returns the maximum number of elements that can be stored in the buffer.
     **/
    public int capacity() { return array_.length; }

    /**
     * Returns true if the buffer is empty.
     * This is just a convenient abbreviation for size()==0
     **/
    public synchronized boolean isEmpty() { return usedSlots_ == 0; }

    /**
     * Return true if the buffer is full.
     **/
    public boolean isFull() {
        synchronized(putMonitor_) {
            return (emptySlots_==0);
        }
    }

    /**
       increment emptySlots
       notifies putter thread if someone is waiting after increment occurs
       increments are done through this method only to avoid missed signals
       performs notify
    **/
    protected void
    incEmptySlots()
    {
        synchronized (putMonitor_) {
            ++emptySlots_;
            // One slot frees one waiting putter, so notify is enough; every change goes through
            // here so no wake-up is missed.
            putMonitor_.notify();
        }
    }


    /**
       increment usedSlots
       notifies taker thread if someone is waiting after increment occurs
       increments are done through this method only to avoid missed signals
       performs notify
    **/
    protected synchronized void
    incUsedSlots()
    {
        ++usedSlots_;
        notify();
    }


    /**
     * Insert x at array_[putPtr], and update indices and count.
     * Must only be called if condition lock is held
     **/
    protected final void insert(Object x) {
        --emptySlots_;
        array_[putPtr_] = x;
        // Wraps the index to 0, e.g. capacity 4 goes 0,1,2,3,0.
        if (++putPtr_ >= array_.length) putPtr_ = 0;
    }

    /**
     * Extract and return the element at array_[take]
     * Must only be called if condition lock is held.
     * Closes the queue for takes once it is closed for puts and empty.
     **/
    protected final Object extract() {
        --usedSlots_;
        Object old = array_[takePtr_];
        // The slot is nulled so the queue keeps no reference to a taken item; shutdown relies on
        // null slots to tell empty from full.
        array_[takePtr_] = null;
        if (++takePtr_ >= array_.length) takePtr_ = 0;
        // The last take after close switches the queue to closed for takes and fires the closing
        // event while the lock is held.
        if ((putsClosed==true)&&(usedSlots_==0)) {
            takesClosed = true;
            notifyAll();
            triggerTakesClosedEvent();
        }
        return old;
    }

    /**
     * Look at the next element without actually taking it.
     * @return next element or null if nothing is currently available.
     */
   
    public synchronized Object
    peek()
        throws ClosedQueueException
    {
        if (takesClosed==true){
            throw new ClosedQueueException("Queue is closed for takes");
        } else{
            if (usedSlots_ > 0) {
            return array_[takePtr_];
        } else {
                return null;
            }
        }
    }

    /**
       Places x at the tail of the queue,
       waiting if necessary until there is space available.
       @param x the element to be inserted. Must be non-null.
       @exception InterruptedException if the current thread has
       been interrupted at a point at which interruption
       is detected.
       @exception ClosedQueueException if <code>close()</code> has already
       been invoked before or during this call to put.
       <BR><B>Side Effects:</B> after insertion, the queue could become
       non-puttable.
    **/
    public void
    put(
        Object x
    )
    throws InterruptedException,
           ClosedQueueException
    {
        // Null items are refused, so peek and poll can use null to mean nothing.
        if (x == null) {
            throw new IllegalArgumentException();
        }

        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        try {
            synchronized (putMonitor_) {
                if (putsClosed==true) {
                    throw new ClosedQueueException("Queue is closed for puts");
                }
                while (emptySlots_ <= 0) {
                    try {
                        putMonitor_.wait();
                    }
                    catch (InterruptedException ex) {
                        // Passes the notify it may have used up to another waiting putter before
                        // rethrowing.
                        putMonitor_.notify();
                        throw ex;
                    }
                    // close wakes waiting putters with notifyAll, and this check turns the wake-up
                    // into an exception.
                    if (putsClosed==true) {
                        throw new ClosedQueueException("Queue is closed for puts");
                    }
                }
                insert(x);
                puttableEventSent = false;
            }
            // The used count is raised only after putMonitor_ is released, so the two locks are
            // never held in this order here.
            incUsedSlots();
        }
        finally {
            // Events fire in finally and outside both locks, so listeners may call back into the
            // queue. They still run after an exception.
            triggerTakableEvent();
            triggerPuttableEvent();
        }
    }


    /**
       Place x at tail of queue unless timeout.
       @param x the element to be inserted -- must be nonnull
       @param msecs number of milliseconds to wait for space.
       @return true if accepted. False if timeout.
       @exception InterruptedException if the current thread has
       been interrupted at a point at which interruption
       is detected.
       @exception ClosedQueueException if <code>close()</code> has already
       been invoked before or during this call to offer.
       <BR><B>Side Effects:</B> after insertion, the queue could become
       non-puttable.
    **/
    public boolean
    offer(
        Object x,
        long msecs
    )
    throws InterruptedException,
           ClosedQueueException
    {
        if (x == null) {
            throw new IllegalArgumentException();
        }

        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        try {
            synchronized (putMonitor_) {
                if (putsClosed==true) {
                    throw new ClosedQueueException("Queue is closed for puts");
                }
                // With msecs of 0 or less a full queue returns false at once without waiting.
                long start = (msecs <= 0)? 0 : System.currentTimeMillis();
                long waitTime = msecs;

                while (emptySlots_ <= 0) {
                    if (waitTime <= 0) {
                        return false;
                    }
                    try {
                        putMonitor_.wait(waitTime);
                    }
                    catch (InterruptedException ex) {
                        putMonitor_.notify();
                        throw ex;
                    }
                    if (putsClosed==true) {
                        throw new ClosedQueueException("Queue is closed for puts");
                    }
                    // The remaining wait is measured from the start, e.g. msecs 100 and a wake
                    // after 30 ms waits 70 more.
                    waitTime = msecs - (System.currentTimeMillis() - start);
                }
                insert(x);
                puttableEventSent = false;
            }
            incUsedSlots();
            return true;
        }
        finally {
            triggerTakableEvent();
            triggerPuttableEvent();
        }
    }



    /**
       Return the element at the head of queue,
       waiting if necessary until an element is available.
       @exception InterruptedException if the current thread has
       been interrupted at a point at which interruption
       is detected.
       @exception ClosedQueueException if the queue has been
       closed for takes.
       <BR><B>Side Effects:</B> after extraction, the queue could become
       non-takable.
    **/
    public Object
    take()
    throws InterruptedException,
           ClosedQueueException
    {
        if (Thread.interrupted()) throw new InterruptedException();

        try {
            Object old = null;
            synchronized(this) {
                while (usedSlots_ <= 0) {
                    if (takesClosed==true) {
                        throw new ClosedQueueException("Queue is closed for takes");
                    }
                    try {
                        wait();
                    }
                    catch (InterruptedException ex) { 
                        // Passes a used-up notify on to another waiting taker before rethrowing.
                        notify(); throw ex; 
                    }
                }
                old = extract();
                takableEventSent = false;
            }
            // A slot is freed under putMonitor_ only after this lock is released, which avoids
            // holding both locks at once.
            incEmptySlots();
            return old;
        }
        finally {
            triggerPuttableEvent();
            triggerTakableEvent();
        }
    }



    /**
       Return the head of queue,
       or null if timeout
     * @param msecs number of milliseconds to wait on the queue.
       @return the head of the queue, or null if timeout.  Will not return
       null in other circumstances.  I.e. if there is something to take
       then this method will take it.
       @exception InterruptedException if the current thread has
       been interrupted at a point at which interruption
       is detected.
       @exception ClosedQueueException if the queue has been
       closed for takes.
       <BR><B>Side Effects:</B> after extraction, the queue could become
       non-takable.
    **/
    public Object
    poll(
        long msecs
    )
    throws InterruptedException,
           ClosedQueueException
    {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        try {
            Object old = null;
            synchronized (this) {
                long start = (msecs <= 0)? 0 : System.currentTimeMillis();
                long waitTime = msecs;

                while (usedSlots_ <= 0) {
                    // Items still queued after close can be taken; the exception comes only once
                    // the queue is empty.
                    if (takesClosed==true) {
                        throw new ClosedQueueException("Queue is closed for takes");
                    }
                    // A timeout returns null; a closed and empty queue throws instead.
                    if (waitTime <= 0) {
                        return null;
                    }
                    try {
                        wait(waitTime);
                    }
                    catch (InterruptedException ex) {
                        notify();
                        throw ex;
                    }
                    waitTime = msecs - (System.currentTimeMillis() - start);
                }
                old = extract();
                takableEventSent = false;
            }
            incEmptySlots();
            return old;
        }
        finally {
            triggerPuttableEvent();
            triggerTakableEvent();
        }
    }



    /**
     * Close this queue. No more items can be put on it. If it is empty
     * it is also closed for takes.
     */

    public void
    close()
    {
        synchronized (putMonitor_){
            // for puts
            putsClosed = true;
            putMonitor_.notifyAll();
            // The closing listener is called while putMonitor_ is held, so a listener that blocks
            // on the queue can deadlock.
            triggerPutsClosedEvent();
        }
        synchronized(this) {
            // for takes
            if (usedSlots_==0) {
                takesClosed = true;
                notifyAll();
                triggerTakesClosedEvent();
            }
        }
    }

    /**
     * Return <code>true</code> only if this queue has been closed for puts.
     * Note that this could occur even if this queue is not empty and that
     * it only indicates the queue has been closed for puts not that it
     * is empty.
     * @return true only if this queue has been closed for puts
     */
    public boolean isClosedForPuts() {
        synchronized(putMonitor_) {
            return putsClosed;
        }
    }

    /**
     * Return <code>true</code> only if this queue has been closed for takes.
     * @return true only if this queue has been closed for takes
     */
    public boolean isClosedForTakes() {
        synchronized(this) {
            return takesClosed;
        }
    }

    /**
     * Close the queue for puts and takes, hand any queued items to the
     * takable listener's flushQueue and empty the queue. Waiting puts and
     * takes are woken up. Closed events will be sent.
     */
    public void
    shutdown()
    {
        shutdown(true);
    }

    /**
     * Close the queue for puts and takes, hand any queued items to the
     * takable listener's flushQueue and empty the queue. Waiting puts and
     * takes are woken up.
     * @param triggerShutdownEvents will cause closed events to be
     *        triggered for takes and puts
     */
    public void
    shutdown(
        boolean triggerShutdownEvents
    ){
        int objCount;
        // Both locks are taken in the order putMonitor_ then this, the same order dump uses;
        // locking them the other way elsewhere could deadlock.
        synchronized(putMonitor_) {
            synchronized(this) {
                putsClosed = true;
                takesClosed = true;
                objCount = 0;

                // Equal pointers mean either empty or full; a null head slot means empty, e.g.
                // capacity 4, take 3, put 1 gives 1+1=2 items.
                if (takePtr_ < putPtr_) {
                    objCount = putPtr_ - takePtr_;
                } else if ((takePtr_ == putPtr_) && (array_[takePtr_] == null)) {
                    objCount = 0; // empty
                } else {
                    objCount = (array_.length - takePtr_) + putPtr_;
                }
                if (objCount > 0 && becameTakableListener != null) {
                    Object[] objList = new Object[objCount];
                    // Items that wrap past the end are copied in two runs; when putPtr_ is 0 a
                    // single run reaches the end.
                    if ((takePtr_ >= putPtr_) && (putPtr_ != 0)) {
                        System.arraycopy(array_, takePtr_, objList, 0, array_.length - takePtr_);
                        System.arraycopy(array_, 0, objList, array_.length - takePtr_, putPtr_);
                    } else {
                        System.arraycopy(array_, takePtr_, objList, 0, objCount);
                    }
                    // flushQueue is called while both locks are held and must not call back into
                    // this queue from another thread.
                    becameTakableListener.flushQueue(objList);
                    objList = null;
                }

                // zap
                for (int i = 0; i < array_.length; ++i) {
                    array_[i] = null;
                }

                putPtr_ = 0;
                takePtr_ = 0;
                usedSlots_ = 0;
                emptySlots_ = array_.length;

                notifyAll();
            }
            putMonitor_.notifyAll();
        }

        if (triggerShutdownEvents) {
            triggerPutsClosedEvent();
            triggerTakesClosedEvent();
        }
    }

    /**
     * Sets the takable event interest flag.
     */
    public void
    setTakableInterest(
        boolean interest
    ) {
        synchronized(this) {
            takableInterest = interest;
            // Resetting the sent flag lets a new interest get an event even if one was sent
            // before.
            takableEventSent = false;
        }
        triggerTakableEvent();
    }


    /**
     * Check the conditions to send a takable event.
     */
    private void
    triggerTakableEvent()
    {
        boolean doEvent = false;

        if (becameTakableListener != null) {
            synchronized (this) {
                // An event fires once per edge, and the flag clears only on the next take or a new
                // interest setting.
                if ((takableEventSent==false)
                &&  (takableInterest==true)
                &&  (takesClosed==false)
                &&  (isEmpty()==false)) {
                    doEvent = true;
                    takableEventSent = true;
                }
            }
        }

        if (doEvent==true) {
            // Called outside the lock so the listener can take from the queue without deadlocking.
            becameTakableListener.tryTaking();
        }
    }


    /**
     * Sets the puttable event interest flag.
     */
    public void
    setPuttableInterest(
        boolean interest
    ) {
        synchronized(putMonitor_) {
            puttableInterest = interest;
            puttableEventSent = false;
        }
        triggerPuttableEvent();
    }


    /**
     * Check the conditions to send a puttable event.
     */
    private void
    triggerPuttableEvent()
    {
        boolean doEvent = false;

        if (becamePuttableListener != null) {
            synchronized (putMonitor_) {
                if ((puttableEventSent==false)
                &&  (puttableInterest==true)
                &&  (putsClosed==false)
                &&  (isFull()==false)) {
                    doEvent = true;
                    puttableEventSent = true;
                }
            }
        }

        if (doEvent==true) {
            becamePuttableListener.tryPutting();
        }
    }


    /**
     * Tells the puttable listener, if there is one.
     */
    private void
    triggerPutsClosedEvent() {
        if ((putsClosed==true)&&(becamePuttableListener != null)) {
            becamePuttableListener.closing();
        }
    }


    /**
     * Tells the takable listener, if there is one.
     */
    private void
    triggerTakesClosedEvent() {
        if ((takesClosed==true)&&(becameTakableListener != null)) {
            becameTakableListener.closing();
        }
    }


   @Override
   public void
    dump(
        DumpWriter dw
    ){
        dw.startBlock(toString());
        // Both locks are held so the counters are dumped as one consistent snapshot.
        synchronized (putMonitor_) {
            synchronized(this) {
                dw.print("usedSlots_",usedSlots_);
                dw.print("emptySlots_",emptySlots_);
                dw.print("takableInterest",takableInterest);
                dw.print("putableInterest",puttableInterest);
                dw.print("putsClosed",putsClosed);
                dw.print("takesClosed",takesClosed);
                dw.print("becameTakableListener",becameTakableListener);
                dw.print("becamePuttableListener",becamePuttableListener);
            }
        }
        dw.endBlock();
    }
}  // EdgeTriggeredNotifyingQueue
