/*
 * Tracks a lifecycle that moves Stopped, Starting, Running, Stopping and back to Stopped, held in
 * a WaitableInt. The toX methods require the exact preceding state and throw IllegalStateException
 * otherwise, while the attemptX methods return false instead. Both use WaitableInt.commit, which
 * changes the value only when it matches the expected old one. forceStopped jumps to Stopped from
 * any state. The waitFor methods block on whenEqual until the target value is reached. The same
 * WaitableInt serves as the monitor guarding the thread field.
 */
package com.obbenor.perimeter.util;

import EDU.oswego.cs.dl.util.concurrent.WaitableInt;

import org.apache.log4j.Logger;

/**
 * SynchronizedState, thread-safe State Model.
 * <p>Thread references stored for forced Stopped transition.</p>
 */
public final class SynchronizedState {
    public static final int STOPPED = 0;
    public static final int STARTING = 1;
    public static final int RUNNING = 2;
    public static final int STOPPING = 3;

    private static final Logger LOG = PlatformFactory.getLogger();

    /** Readable names for state values. */
    private static final String[] names = { "Stopped", "Starting", "Running", "Stopping", };

    /**
     * Also the lock for the synchronized blocks below, so the thread field and the state change
     * under one monitor.
     */
    private final WaitableInt currentState = new WaitableInt(STOPPED);
    private final String ownerName;

    /**
     * Thread reference set when entering Running and cleared when stopped.
     */
    private Thread thread;

    public SynchronizedState(String ownerName) { this.ownerName = ownerName; }

    public void toStarting() { transition(STOPPED, STARTING); }

    public void toRunning() { transition(STARTING, RUNNING); }

    /**
     * Uses lock to update thread reference.
     * @param thread the started thread
     */
    public void toRunning(Thread thread) {
        synchronized (currentState) {
            this.thread = thread;
            transition(STARTING, RUNNING);
        }
    }

    public void toStopping() { transition(RUNNING, STOPPING); }

    /**
     * Uses lock to reset thread reference.
     **/
    public void toStopped() {
        synchronized (currentState) {
            this.thread = null;
            transition(STOPPING, STOPPED);
        }
    }

    /**
     * Same transitions as the toX methods, but a wrong current state yields false instead of an
     * exception.
     */
    public boolean attemptStarting() { return currentState.commit(STOPPED, STARTING); }

    public boolean attemptRunning() { return currentState.commit(STARTING, RUNNING); }

    public boolean attemptStopping() { return currentState.commit(RUNNING, STOPPING); }

    public boolean attemptStopped() { return currentState.commit(STOPPING, STOPPED); }

    /** Forces Stopped transition regardless of the current state. */
    public void forceStopped() {
        synchronized (currentState) {
            this.thread = null;
            // set ignores the current value, so Starting or Running end without passing through
            // Stopping, and threads blocked in waitForStopped are released.
            currentState.set(STOPPED);
            LOG.debug(ownerName + "(" + System.identityHashCode(this) + ")" + ": now in state: Stopped (forced)");
        }
    }

    public void transition(int oldState, int newState) {
        if (!currentState.commit(oldState, newState)) {
            // The state in the message is read after the failed commit, so another thread may
            // already have changed it.
            throw new IllegalStateException("Cannot transition from [" + stateName(currentState.get()) + "] to [" + stateName(newState) + "]");
        }

        LOG.debug(ownerName + "(" + System.identityHashCode(this) + ")" + ": now in state: " + stateName(newState));
    }

    /** Returns thread reference. */
    public Thread getThread() {
        synchronized (currentState) {
            return thread;
        }
    }

    public int get() { return currentState.get(); }

    /**
     * Indexes names by the state value, which stays within 0..3.
     */
    public String getStateString() { return names[currentState.get()]; }

    public boolean isStarting() { return currentState.get() == STARTING; }

    public boolean isRunning() { return currentState.get() == RUNNING; }

    public boolean isStopping() { return currentState.get() == STOPPING; }

    public boolean isStopped() { return currentState.get() == STOPPED; }

    public void waitForStopped() throws InterruptedException {
        LOG.debug(ownerName + ": now in state: " + stateName(currentState.get()) + ", waiting for Stopped.");
        int stateSnap = currentState.get();
        // From Stopping this blocks until Stopped; from Stopped whenEqual returns at once.
        // Starting or Running are refused, since Stopped is not reached from them without further
        // transitions.
        if (stateSnap == STOPPED || stateSnap == STOPPING) {
            currentState.whenEqual(STOPPED, null);
        } else {
            throw new IllegalStateException("Can't wait for stopped in state: " + stateName(stateSnap));
        }
    }

    public void waitForRunning() throws InterruptedException {
        LOG.debug(ownerName + ": now in state: " + stateName(currentState.get()) + ", waiting for Running.");
        int stateSnap = currentState.get();
        // From Starting this blocks until Running is committed; Stopped or Stopping are refused.
        if (stateSnap == RUNNING || stateSnap == STARTING) {
            currentState.whenEqual(RUNNING, null);
        } else {
            throw new IllegalStateException("Can't wait for running in state: " + stateName(stateSnap));
        }
    }

    public String toString() {
        return ownerName + "(" + System.identityHashCode(this) + ")" + ":" + stateName(currentState.get());
    }

    private String stateName(int val) { return names[val]; }
}
