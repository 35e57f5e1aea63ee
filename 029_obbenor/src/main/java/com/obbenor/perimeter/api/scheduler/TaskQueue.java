package com.obbenor.perimeter.api.scheduler;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.LinkedNode;

/**
 * 
 * TaskQueue is a custom variant of the LinkedQueue channel. The Channel
 * implementation is for synchronized insertion/extraction to a linked list.
 * <p>
 * This implementation just adds a second, timed priority queue.
 */
public class TaskQueue implements Channel {

    /**
     * Dummy header node of list. The first actual node, if it exists, is always
     * at head_.next. After each take, the old first node becomes the head.
     */
    protected LinkedNode head_;

    /**
     * For the timed channel, the dummy header node of the list
     */
    protected LinkedNode timedHead_;

    /**
     * For the timed channel, the last node of the list
     */
    protected LinkedNode timedLast_;

    /**
     * The last node of list. Put() appends to list, so modifies last_
     */
    protected LinkedNode last_;

    /**
     * Helps avoid unnecessary notifys in put Only notify on put if a thread is
     * waiting
     */
    protected int waitingForTake_;

    /**
     * Create a new TaskQueue
     */
    public TaskQueue() {
        head_ = new LinkedNode(null);
        last_ = head_;
        timedHead_ = new LinkedNode(null);
        timedLast_ = timedHead_;
    }

    /**
     * Main mechanics for put/offer
     */
    protected void insert(Object x) {
        // putLock_ serializes all inserts and is also the monitor that waiting takers sleep on.
        synchronized (putLock_) {
            LinkedNode p = new LinkedNode(x);
            // Move ready items from the timed queue into the main queue
            checkTimed();
            // Ready nodes go to the end of the ready list in arrival order. Nodes that are not
            // ready go to the timed list, which is kept sorted by run time.
            if (((TaskNode) x).isReady()) {
                synchronized (last_) {
                    last_.next = p;
                    last_ = p;
                }
            } else {
                boolean added = false;
                synchronized (timedHead_) {
                    // First check if it can be added to the end,
                    // most likely location
                    if (timedLast_ == null || timedLast_.value == null || ((TaskNode) timedLast_.value).compareTo(x) <= 0) {
                        timedLast_.next = p;
                        timedLast_ = p;
                        added = true;
                    }

                    if (!added) {
                        // Searches through the list for the position to
                        // insert the element, breaking at the first larger
                        // time.
                        for (LinkedNode n = timedHead_; n != timedLast_; n = n.next) {
                            if (((TaskNode) n.next.value).compareTo(x) > 0) {
                                p.next = n.next;
                                n.next = p;
                                added = true;
                                break;
                            }
                        }
                    }

                    // If it wasn't added anywhere in the list,
                    // add it to the end
                    if (!added) {
                        timedLast_.next = p;
                        timedLast_ = p;
                    }
                }
            }
            // A notify is sent only when someone is waiting, and it wakes a single taker.
            if (waitingForTake_ > 0) {
                putLock_.notify();
            }
        }
    }

    /**
     * Finds an element in the list, and removes it (if it exists)
     * 
     * @param n The node would like to be removed from the list.
     */
    protected void remove(TaskNode n) {
        synchronized (timedHead_) {
            // The search covers only the timed list; entries already ready cannot be removed.
            for (LinkedNode i = timedHead_; i != timedLast_; i = i.next) {
                if (((TaskNode) i.next.value).equals(n)) {
                    // When the tail is removed, the tail pointer must move back, or later appends
                    // would attach to an unlinked node.
                    if (i.next == timedLast_) {
                        timedLast_ = i;
                    }
                    i.next = i.next.next;
                    return;
                }
            }
        }
    }

    /**
     * Main mechanics for take/poll
     */
    protected synchronized Object extract() {
        LinkedNode headNext;
        synchronized (head_) {
            headNext = head_.next;
        }
        // Check the timed queue without holding the head_ lock
        if (headNext == null) {
            checkTimed();
        }

        synchronized (head_) {
            Object x = null;
            LinkedNode first = head_.next;
            if (first != null) {
                x = first.value;
                first.value = null;
                // The taken node becomes the new dummy head, and its value is cleared so the task
                // can be garbage collected.
                head_.next = null; // forget old head
                head_ = first;
            }

            return x;
        }
    }

    /**
     * Transfers any ready timed messages into the regular queue
     */
    protected void checkTimed() {
        LinkedNode next = null;
        do {
            synchronized (timedHead_) {
                next = timedHead_.next;
                // The list is sorted, so the first node that is not ready stops the transfer.
                if (next == null || !((TaskNode) next.value).isReady()) {
                    return;
                }
                // When the last timed node is moved, the list resets to the dummy head so later
                // appends attach correctly.
                if (next == timedLast_) {
                    timedLast_ = timedHead_;
                    timedHead_.next = null;
                } else {
                    timedHead_.next = next.next;
                }
                synchronized (last_) {
                    last_.next = next;
                    next.next = null;
                    last_ = next;
                }
            }
        } while (true);
    }

    protected long getSleepTime() {
        // Sleep until the next placed item is ready
        synchronized (timedHead_) {
            // Sleep until something appears in the timed queue
            if (timedHead_.next == null) {
                // 0 means wait with no timeout, until a put notifies.
                return 0;
            }

            long sleepTime = ((TaskNode) timedHead_.next.value).getWhenToRun();
            sleepTime = sleepTime - System.currentTimeMillis();
            if (sleepTime <= 0) {
                // An overdue head gives 1 rather than 0, because a wait of 0 would block
                // indefinitely. For example, a node due at 1,000 ms checked at 1,200 ms gives 1
                // ms.
                sleepTime = 1;
            }
            return sleepTime;
        }

    }

    /**
     * Immediately put a TaskNode into the queue.
     */
    public void put(Object x) throws InterruptedException {
        if (x == null || !(x instanceof TaskNode)) {
            throw new IllegalArgumentException();
        }
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        insert(x);
    }

    /**
     * Immediately put a TaskNode into the queue.
     */
    public boolean offer(Object x, long msecs) throws InterruptedException {
        if (x == null || !(x instanceof TaskNode)) {
            throw new IllegalArgumentException();
        }
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        insert(x);
        return true;
    }

    /**
     * Returns and removes the next ready TaskNode from this Queue. If there is a
     * TaskNode in the queue, but it is not ready, this call will wait. If the
     * queue is empty, this call will wait indefinitely.
     */
    public Object take() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        Object x = extract();
        if (x != null) {
            return x;
        } else {
            synchronized (putLock_) {
                try {
                    ++waitingForTake_;
                    // This loop evaluates the timed queue, and sleeps until
                    // either a put() wakes the lock, or until the time has
                    // passed.
                    for (;;) {
                        x = extract();
                        if (x != null) {
                            --waitingForTake_;
                            return x;
                        } else {
                            putLock_.wait(getSleepTime());
                        }
                    }
                } catch (InterruptedException ex) {
                    --waitingForTake_;
                    // Passes a notify that this thread may have taken on to another waiting
                    // thread, so the wakeup is not lost.
                    putLock_.notify();
                    throw ex;
                }
            }
        }
    }

    /**
     * @post returns the entry at the head of this List or null if list is
     *       empty.
     */
    public Object peek() {
        synchronized (head_) {
            LinkedNode first = head_.next;
            if (first != null)
                return first.value;
            else
                return null;
        }
    }

    public boolean isEmpty() {
        synchronized (head_) {
            return head_.next == null;
        }
    }

    /**
     * Returns and removes the next ready TaskNode from this Queue. If there is still a
     * TaskNode in the queue, but it is not ready, this call will wait. If no
     * TaskNode becomes ready within msecs, this call returns null.
     * 
     * @param msecs The time to wait for before failing.
     */
    public Object poll(long msecs) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        Object x = extract();
        if (x != null) {
            return x;
        } else {
            synchronized (putLock_) {
                try {
                    long waitTime = msecs;
                    // When msecs is 0 or less, a single extract is tried and no wait happens.
                    long start = (msecs <= 0) ? 0 : System.currentTimeMillis();
                    ++waitingForTake_;

                    // This loop evaluates the timed queue, and sleeps until
                    // either a put() wakes the lock, or until the time has
                    // passed.
                    for (;;) {
                        x = extract();
                        if (x != null || waitTime <= 0) {
                            break;
                        } else {
                            // Wakes no later than the earlier of the first timed node coming due
                            // and the caller's deadline. For example, msecs 100 with a task due in
                            // 30 ms gives a wait of 30 ms, then 70 ms remain.
                            long sleepTime = getSleepTime();
                            putLock_.wait(sleepTime == 0 ? waitTime : Math.min(sleepTime, waitTime));
                            waitTime = msecs - (System.currentTimeMillis() - start);
                        }
                    }
                    --waitingForTake_;
                    return x;
                } catch (InterruptedException ex) {
                    --waitingForTake_;
                    putLock_.notify();
                    throw ex;
                }
            }
        }
    }

    /**
     * The lock associated with put. Reads occur under synch on head_
     */
    protected final Object putLock_ = new Object();
}
