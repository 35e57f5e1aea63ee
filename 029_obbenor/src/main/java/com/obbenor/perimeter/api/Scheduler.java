package com.obbenor.perimeter.api;

import com.obbenor.perimeter.api.scheduler.TaskNode;

/**
 * Scheduler is the interface to the base Thread type system.
 *
 */
public interface Scheduler {

    /**
     * Wrap the runnable and submit it as a later task to be run as soon as possible.
     *
     */
    public void submit(Runnable task);

    /**
     * Wrap the runnable and submit it as a later task.
     *
     */
    public TaskNode executeAfter(long millis, Runnable task);

    /**
     * Remove the specified task from any queues.  This is not reliable;
     * it will only remove the task if its in one of the queues and not
     * if it has already been launched.
     *
     */
    public void removeTask(TaskNode task);

    /**
     * Shutdown early ;-)
     *
     */
    public void shutdown();

    /**
     * @return true if shutdown() was called
     *
     */
    public boolean isStopped();

    /**
     * The Scheduler for Agent written methods to run on the appropriate thread.
     *
     */
    public Scheduler getGatedScheduler();
}
