package com.obbenor.perimeter.api.scheduler;

import EDU.oswego.cs.dl.util.concurrent.Mutex;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.dispatcher.AbstractDispatcher;
import com.obbenor.perimeter.util.LinkedQueueFixed;
import com.obbenor.perimeter.util.PlatformFactory;

import org.apache.log4j.Logger;

/**
 * PooledScheduler
 * 
 * Scheduler that runs its tasks on a pool of threads fed by a TaskQueue.
 */
public class PooledScheduler implements Scheduler {

    /**
     * Standard logger
     */
    static final Logger LOG = PlatformFactory.getLogger();

    /**
     * Executor module to provide thread pooling (as opposed to one thread
     * handling N tasks)
     */
    private DebugPooledExecutor executor = null;

    /**
     * Queue for Runnable objects to be executed in separate threads
     */
    private TaskQueue schedulerChannel = null;

    /**
     * Flag is true when tearing down.
     */
    boolean closedFlag = false;

    /**
     * Thread name for this scheduler. Used by the thread creation factory.
     */
    String schedulerName;

    /**
     * Maximum number of threads both in total and after an idle timeout
     */
    private final int maxThreads;

    public PooledScheduler(String schedulerName, int maxThreads, int minThreads) {
        super();
        // Equal values are accepted; only a maximum below the minimum is rejected.
        if (maxThreads < minThreads) {
            throw new IllegalArgumentException("maxThreads must be greater than minThreads");
        }
        this.schedulerName = schedulerName;
        this.maxThreads = maxThreads;
        schedulerChannel = new TaskQueue();

        executor = new DebugPooledExecutor(schedulerChannel, maxThreads);
        // The minimum pool size is set to maxThreads, so minThreads is only checked above and
        // never reaches the executor.
        executor.setMinimumPoolSize(maxThreads);

        // The keep alive time is 2 minutes plus 5 seconds.
        executor.setKeepAliveTime(125000);

        // Every thread the executor creates after this goes through ThreadNamer, so it gets this
        // scheduler's name and the dispatcher's thread group.
        executor.setThreadFactory(new ThreadNamer());
    }

    /**
     * Creates uniquely named threads
     */
    protected class ThreadNamer implements ThreadFactory {
        private int threadNumber = 1;

        /* (non-Javadoc)
         * @see EDU.oswego.cs.dl.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
         */
        public Thread newThread(Runnable task) {
            // The counter starts at 1 and is not synchronized, so names stay unique only while the
            // executor calls this factory from one thread at a time.
            String threadName = schedulerName + "-Thread-" + Integer.toString(threadNumber++);
            if (LOG.isDebugEnabled()) {
                LOG.debug("PooledScheduler.TN - Creating thread [" + threadName + "]");
            }
            return new Thread(AbstractDispatcher.getThreadGroup(), task, threadName);
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.perimeter.api.Scheduler#shutdown()
     */
    public void shutdown() {
        LOG.debug("PooledScheduler [" + schedulerName + "] shutting down.");
        // The no-op nodes are queued after the executor is told to stop.
        executor.shutdownNow();

        final Runnable noop = new Runnable() {
            public void run() {
                // do nothing
            }
        };

        try {
            // One node per thread, up to maxThreads, so no worker is left waiting on an empty
            // queue. The node time is "now", so each goes straight to the ready list instead of
            // the timed list.
            for (int i = 0; i < maxThreads; i++) {
                // Push one noop message per thread so that every thread
                // waiting on the queue gets something to take.
                this.schedulerChannel.offer(new TaskNode(System.currentTimeMillis(), noop, this), 0);
            }
        } catch (InterruptedException e) {
            // Do Nothing
        }

        // The flag is set only after the wake-up nodes are queued; GatingScheduler reads it to
        // refuse new work and drain its internal queue.
        closedFlag = true;
    }

    /* (non-Javadoc)
     * @see com.obbenor.perimeter.api.Scheduler#getGatedScheduler()
     */
    public Scheduler getGatedScheduler() {
        return new GatingScheduler();
    }

    /* (non-Javadoc)
     * @see com.obbenor.perimeter.api.Scheduler#submit(java.lang.Runnable)
     */
    public void submit(Runnable task) {
        // An interrupt does not abandon the task; the execute call is retried until it succeeds.
        // The interrupt is logged only at debug level and is not restored.
        while (true) {
            try {
                // A time of 0 is always in the past, so the node is ready at once and never goes
                // to the timed list.
                executor.execute(new TaskNode(0, task, this));
                return;
            } catch (InterruptedException ie) {
                if (LOG.isDebugEnabled()) {
                    LOG.error("PooledScheduler.submit() - caught:", ie);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.perimeter.api.Scheduler#isStopped()
     */
    public boolean isStopped() {
        return closedFlag;
    }

    /* (non-Javadoc)
     * @see com.obbenor.perimeter.api.Scheduler#executeAfter(long, java.lang.Runnable)
     */
    public TaskNode executeAfter(long msecs, Runnable task) {
        // The run time is absolute. For example, a call at 10,000 ms with msecs 500 gives a node
        // due at 10,500 ms.
        TaskNode node = new TaskNode(System.currentTimeMillis() + msecs, task, this);
        while (true) {
            try {
                schedulerChannel.put(node);
                // If no worker thread exists, a delayed node would sit in the queue with nothing
                // to take it, so one thread is started.
                if (this.executor.getPoolSize() == 0) {
                    executor.createThreads(1);
                }
                return node;
            } catch (InterruptedException ie) {
                if (LOG.isDebugEnabled()) {
                    LOG.error("PooledScheduler.executeAfter() - caught:", ie);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.perimeter.api.Scheduler#removeTask(com.obbenor.perimeter.api.scheduler.TaskNode)
     */
    public void removeTask(TaskNode task) {
        schedulerChannel.remove(task);
    }

    /**
     * GatingScheduler
     */
    protected class GatingScheduler implements Scheduler {

        /**
         * Contains Runnables that have waited for some in-progress Scheduler
         * operation to complete before submit() was called for them.
         */
        private LinkedQueueFixed internalQueue = new LinkedQueueFixed();

        /**
         * Held while one of this scheduler's Runnables is submitted or running.
         */
        final Mutex lock = new Mutex();

        /**
         * Set to true when shutdown() is called, so isStopped() returns true
         */
        private boolean internalShutdown = false;

        /* (non-Javadoc)
         * @see com.obbenor.perimeter.api.Scheduler#shutdown()
         */
        public void shutdown() {
            internalShutdown = true;
        }

        /* (non-Javadoc)
         * @see com.obbenor.perimeter.api.Scheduler#isStopped()
         */
        public boolean isStopped() {
            return this.internalShutdown;
        }

        /* (non-Javadoc)
         * @see com.obbenor.perimeter.api.Scheduler#getGatedScheduler()
         */
        public Scheduler getGatedScheduler() {
            return this;
        }

        /* (non-Javadoc)
         * @see com.obbenor.perimeter.api.Scheduler#submit(java.lang.Runnable)
         */
        public void submit(final Runnable task) {
            // Once the outer scheduler is closed, tasks already waiting here are dropped and new
            // ones are ignored.
            if (updateShutdown()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("PooledScheduler.GS is shutdown. Ignoring event.");
                }
                return;
            }

            // The wrapper releases the gate and starts the next queued task even if the task
            // throws. Without this, a failing task would block the gate for good. Errors other
            // than RuntimeException still reach the finally block, but they are not logged.
            Runnable wrappedTask = new Runnable() {
                public void run() {
                    try {
                        task.run();
                    } catch (RuntimeException re) {
                        LOG.error("Exception in PooledScheduler thread", re);
                    } finally {
                        lock.release();
                        submitNextTask();
                    }
                }
            };
            while (true) {
                try {
                    this.internalQueue.put(wrappedTask);
                    break;
                } catch (InterruptedException ie) {
                    if (LOG.isDebugEnabled()) {
                        LOG.error("PooledScheduler.GS caught:", ie);
                    }
                }
            }
            // Whether this caller passes the task to the pool, or a finishing task does, depends
            // on who wins the lock.
            submitNextTask();
        }

        /* (non-Javadoc)
         * @see com.obbenor.perimeter.api.Scheduler#executeAfter(long, java.lang.Runnable)
         */
        public TaskNode executeAfter(long msecs, Runnable runner) {
            // Delayed tasks skip the gate and can run at the same time as gated tasks.
            return PooledScheduler.this.executeAfter(msecs, runner);
        }

        /* (non-Javadoc)
         * @see com.obbenor.perimeter.api.Scheduler#removeTask(com.obbenor.perimeter.api.scheduler.TaskNode)
         */
        public void removeTask(TaskNode task) {
            PooledScheduler.this.removeTask(task);
        }

        /**
         * Update the internal state before marking the queue closed.
         * 
         * @return True if the scheduler is closed, false otherwise.
         */
        private boolean updateShutdown() {
            // The flag only ever changes from false to true, so a gated scheduler that has been
            // shut down stays stopped.
            this.internalShutdown = this.internalShutdown || closedFlag;
            if (closedFlag) {
                try {
                    // When the queue is in the shutdown state, clean out anything in the queue. That
                    // should then allow the processing for those tasks to complete.
                    while (this.internalQueue.poll(0) != null) {
                    }
                } catch (InterruptedException ie) {
                    LOG.debug("InterruptedException during updateShutdown()");
                }
            }
            return this.internalShutdown;
        }

        /**
         * Attempt to process another task from the internal queue.
         * <p>
         * If there are any Runnables on the internal queue, and the lock is
         * free, attempt to submit the Runnable to the work.
         * <p>
         * If any point of this fails, we return. Whatever failed has failed
         * cleaning up, and the Runnable will be submitted to the pool by the
         * next release of the lock by a completing Runnable.
         * <p>
         * The problem of having a Runnable stuck on the internal queue is easy
         * to imagine. The Runnable #2 is submitted, then Runnable #1 completes
         * naturally and releases the internal lock. Meanwhile, Runnable #2 is
         * taking a long time to be actually executed on the thread pool. So,
         * although Runnable #3 was submitted and placed on the queue, it cannot
         * get executed until #2 finishes.
         */
        void submitNextTask() {
            boolean acquired = false;
            try {
                // This is a quick exit, not a guarantee; the poll below can still return null.
                if (this.internalQueue.isEmpty()) {
                    return;
                }
                // The lock is taken here and released only by the wrapper's finally block after
                // the task runs, or below if nothing was dequeued.
                acquired = this.lock.attempt(0);
                if (acquired) {
                    Runnable r = (Runnable) this.internalQueue.poll(0);
                    if (r != null) {
                        PooledScheduler.this.submit(r);
                    } else {
                        this.lock.release();
                    }
                }
            } catch (InterruptedException ie) {
                // The lock is released here only if the attempt above acquired it; an interrupt
                // thrown from the attempt itself reaches this point too.
                if (acquired) {
                    this.lock.release();
                }
            }
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return "PooledScheduler$GatingScheduler[" + schedulerName + ":" + System.identityHashCode(this) + "]";
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "PooledScheduler[" + schedulerName + "]";
    }
}
