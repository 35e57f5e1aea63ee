package com.obbenor.perimeter.api.gmm;

import com.obbenor.perimeter.api.Scheduler;

/**
 * An allocation request run either inline or through its scheduler. The package-private
 * constructor builds a request that is never scheduled and has a null scheduler.
 */
public abstract class Request implements Runnable {

    protected int requestedSize;

    private boolean shouldNeverSchedule;
    private boolean needsToBeScheduled;
    private Scheduler sched;


    
    public Request( final int size, final Scheduler scheduler) {
        if (scheduler == null) {
            throw new IllegalArgumentException("Cannot run on a null scheduler");
        }
        checkSize(size);
        requestedSize = size;
        this.sched = scheduler;
    }

    Request(int size) {
        checkSize(size);
        requestedSize = size;
        shouldNeverSchedule = true;
    }

    /**
     * Helper routine to check the passed size.
     */
    private void checkSize(int size) {
        // Valid sizes are 1 to 512000 bytes inclusive. For example, 0 and 512001 both throw.
        if ((size < 1) || (size > 512000)) {
            throw new IllegalArgumentException(size + " bytes is not a valid allocation size." + " Please request between 1 and " + 512000 + " bytes");
        }
    }

    /**
     * Runs on the scheduler only if needsScheduling was called earlier; otherwise it runs on the
     * calling thread.
     */
    private void startRun() {
        if (needsToBeScheduled)
        {
            //we need to run this allocation from within the scheduler object.
            sched.submit(this);
        } else {
            run();
        }
    }
    protected ByteBuffer buffer;

    /**
     * A rejected request runs with no buffer set by this call, so run() must cope with a missing
     * buffer.
     */
    void reject() {
        startRun();
    }

    void execute( final ByteBuffer buff) {
        //the tokened allocation experienced no blocking, pass the buffer we should have here through to ourselves.
        this.buffer = buff;
        startRun();
    }

    public void setBuffer(final ByteBuffer buff) {
         buffer = buff;
    }

    /**
     * Gets the size of the ByteBuffer that was requested for this Request.
     * @returns Byte array size requested for this request.
     */
    public int requestedSize() {
        return requestedSize;
    }

    /**
     * Flags the request to be resubmitted to the dispatcher thread and executed on the dispatcher
     * thread as blocking async.
     * Requests created to never be scheduled are not flagged.
     */
    public void needsScheduling() {
         // allow this dispatcher to override and NEVER schedule.
        if (shouldNeverSchedule) {
            return;
        }
        // Stays set until reset(), so a pooled request must be reset before reuse.
        needsToBeScheduled = true;
    }

    /**
     * Resets the scheduling request and drops the reference to any contained buffer.
     */
    public void reset() {
        needsToBeScheduled = false;
        buffer = null;
    }
    
    public abstract void run();
}
