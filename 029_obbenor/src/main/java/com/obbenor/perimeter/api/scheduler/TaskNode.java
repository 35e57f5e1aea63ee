package com.obbenor.perimeter.api.scheduler;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.api.Scheduler;

/**
 * TaskNode is a custom class for container Runnables in the priority queue used
 * by the PooledScheduler.
 */
public final class TaskNode implements Comparable, Runnable {

    /**
     * Runnable to run after {@link #whenToRun}
     */
    private final Runnable task;

    /**
     * Time to run {@link #task}
     */
    private final long whenToRun;

    /**
     * Flag is set to true when the task has been run.
     */
    private final SynchronizedBoolean alreadyRun = new SynchronizedBoolean(false);

    /**
     * Pointer to the Scheduler that handles the inner task
     */
    private Scheduler myScheduler;

    /**
     * C-tor that sets the absolute system time at which the task is to run.
     * 
     * @param when
     * @param task
     */
    public TaskNode(long when, Runnable task, Scheduler jobScheduler) {
        // The timestamp is absolute epoch milliseconds; 0 means ready immediately.
        super();

        this.myScheduler = null;
        this.whenToRun = when;
        this.task = task;
        this.myScheduler = jobScheduler;
    }

    /**
     * Returns the absolute system time to run the inner task. See
     * {@link #isReady()} to see when the task is actually ready.
     * 
     * @return A time when running a ready() is safe.
     */
    public long getWhenToRun() {
        return whenToRun;
    }

    /**
     * Returns true if the node task is ready to run. This just implies that
     * calling run() won't result in significant error, the task could be older
     * slightly.
     * 
     * @return True If it's safe to call run() in the near future.
     */
    public boolean isReady() {
        return whenToRun <= System.currentTimeMillis();
    }

    /*
     * (non-Javadoc)
     */
    public int compareTo(Object obj) {
        long firstWhen = this.getWhenToRun();
        long secondWhen = ((TaskNode) obj).getWhenToRun();
        // Only the run time is compared, so two nodes with the same time compare as 0 even when
        // they differ.
        return firstWhen < secondWhen ? -1 : (firstWhen == secondWhen ? 0 : 1);
    }

    /*
     * (non-Javadoc)
     */
    public boolean equals(Object obj) {
        // Identity equality, unlike compareTo, so TaskQueue.remove deletes only this exact node
        // and not another node due at the same time.
        return super.equals(obj);
    }

    /*
     * (non-Javadoc)
     */
    public int hashCode() {
        return super.hashCode();
    }

    /*
     * (non-Javadoc)
     */
    public void run() {
        // The atomic swap returns the old value, so only the first caller runs the task even if
        // the node is run again or concurrently.
        if (alreadyRun.set(true) == false) {
            task.run();
        }
    }

    /**
     * Remove this task from the scheduler's list of tasks
     */
    public void cancel() {
        // Cancelling only removes the node from the timed list; a node already moved to the ready
        // list, or already taken, still runs.
        myScheduler.removeTask(this);
    }
}
