package com.ibm.b2b.msgintfmk.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This class can be used for the purpose of interrupting a thread. The API looks similar to the
 * Executor pattern JDK. All interruption activity of an instance occurs on its own
 * ScheduledThreadPoolExecutor.
 * <p>
 * {@link BlockingThreadInterruptor#scheduleInterruption(Thread, long, TimeUnit)} returns a future
 * that can be used to cancel the interruption before the interruption actually occurs. The overhead
 * of this class is limited to constructing and operating this future. When
 * {@link BlockingThreadInterruptor#scheduleInterruption(Thread, long, TimeUnit)} is completed the future
 * can then be used for the purpose of canceling the interruption.
 * <p>
 * An example usage of this class:
 * 
 * <pre>
 * ...
 * BlockingThreadInterruptor.BlockingThreadInterruptorFuture interruptFuture = null;
 * try
 * {
 *     interruptFuture = BlockingThreadInterruptor.newInterruptor(1, 5, TimeUnit.SECONDS)
 *                           .scheduleInterruption(Thread.currentThread(),
 *                                                 5,
 *                                                 TimeUnit.SECONDS);
 *     // Do some work. This could be anything
 * }
 * finally
 * {
 *     if (interruptFuture != null)
 *     {
 *         if (!interruptFuture.isInterrupted())
 *         {
 *             interruptFuture.cancel(true);
 *         }
 *     }
 * }
 * ...
 * </pre>
 * 
 *
 */
public class BlockingThreadInterruptor
{
    private final ScheduledExecutorService executor;
    private final BlockingQueue<Runnable> queue;

    /**
     * Ths method creates an instance of this class with a new {@link ScheduledThreadPoolExecutor}
     * whose core threads time out after the given keep-alive time.
     * 
     * @param threads The number of core threads, must be positive.
     * @param keepAliveTimeout The keep-alive time, must be positive.
     * @param keepAliveUnit The unit of the keep-alive time, must not be <code>null</code>.
     * @return Non-<code>null</code> value always.
     */
    public static BlockingThreadInterruptor newInterruptor(int threads, long keepAliveTimeout, TimeUnit keepAliveUnit)
    {
        if (threads <= 0)
        {
            throw new IllegalArgumentException("The number of threads must be postive");            
        }
        if (keepAliveTimeout <= 0)
        {
            throw new IllegalArgumentException("The keepAliveTimeout must be postive");            
        }
        if (keepAliveUnit == null)
        {
            throw new IllegalArgumentException("The keepAliveUnit must not be null");                        
        }
        // allowCoreThreadTimeOut lets the idle pool threads end after the keep-alive time.
        // setKeepAliveTime is called first because allowCoreThreadTimeOut throws
        // IllegalArgumentException when the keep-alive time is not positive.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(threads);
        executor.setKeepAliveTime(keepAliveTimeout, keepAliveUnit);
        executor.allowCoreThreadTimeOut(true);

        return new BlockingThreadInterruptor(executor);
    }
    
    /**
     * Wraps the given executor; its queue is kept so that cancelled interruptions can be removed from it.
     */
    BlockingThreadInterruptor(ScheduledThreadPoolExecutor executor)
    {
        assert executor != null;
        this.executor = executor;
        // Taken from the executor so that cancel() can remove the cancelled task and stop it
        // holding a place in the pool queue until its delay expires.
        this.queue = executor.getQueue(); 
    }
    
    /**
     * This method schedules a thread interruption taking place with the caller specified delay.
     * 
     * @param threadToInterrupt Non-<code>null</code> value.
     * @param timeout This is the delay in the arrival of the <code>threadToInterrupt</code> receiving the
     *            interruption.
     * @param unit Must not be <code>null</code>.
     * @return Non-<code>null</code> value always. The caller must use this {@link ScheduledFuture} to cancel
     *         the scheduled interruption.
     */
    public BlockingThreadInterruptorFuture scheduleInterruption(Thread threadToInterrupt, long timeout, TimeUnit unit)
    {
        InterruptTask task = new InterruptTask(threadToInterrupt);
        // A null thread fails only when the asserts are enabled; otherwise the failure shows up
        // later as a NullPointerException in run().
        ScheduledFuture<?> scheduledFuture = this.executor.schedule(task, timeout, unit);
        return new BlockingThreadInterruptorFuture(task, scheduledFuture, this.queue);
    }

    /**
     * This method shuts down the executor; pending interruptions are not run.
     * <p>
     * This is an irreversible action. Re-use after this method being invoked has undefined actions.
     * 
     */
    public void shutdownNow()
    {
        this.executor.shutdownNow();
    }

    /**
     * This class is a wrapper for a {@link ScheduledFuture} that allows for canceling scheduled interruption
     * and determining if the thread was interrupted.
     * 
     *
     */
    public static class BlockingThreadInterruptorFuture implements ScheduledFuture<Object>
    {
        private BlockingThreadInterruptorFuture(InterruptTask task, ScheduledFuture<?> scheduledFuture, BlockingQueue<?> queue)
        {
            assert task != null;
            this.task = task;
            
            assert scheduledFuture != null;
            this.scheduledFuture = scheduledFuture;
            
            assert queue != null;
            this.queue = queue;
        }
        
        public long getDelay(TimeUnit unit)
        {
            return this.scheduledFuture.getDelay(unit);
        }

        public int compareTo(Delayed o)
        {
            return this.scheduledFuture.compareTo(o);
        }

        /**
         * In addition to the normal cancelation of the underlying interruption occurs. Interruption pending
         * is canceled.
         * {@inheritDoc}
         */
        public boolean cancel(boolean mayInterruptIfRunning)
        {
            // The flag is set first, under the task lock, so a run() that has not yet fired does
            // nothing. If the interruption has already happened, cancelInterruption calls
            // Thread.interrupted().
            this.task.cancelInterruption();
            // Removing the future from the queue frees that entry at once, instead of leaving it
            // until the delay ends.
            this.queue.remove(this.scheduledFuture);
            return this.scheduledFuture.cancel(mayInterruptIfRunning);
        }

        public boolean isCancelled()
        {
            return this.scheduledFuture.isCancelled();
        }

        public boolean isDone()
        {
            return this.scheduledFuture.isDone();
        }

        public Object get() throws InterruptedException, ExecutionException
        {
            return this.scheduledFuture.get();
        }

        public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
        {
            return this.scheduledFuture.get(timeout, unit);
        }

        /**
         * Determines is the underlying thread has been declared to be interrupted, i.e. a cancelation request
         * was not received while the task awaited the interruption to occur.
         * @return <code>true</code> if the interruption was performed.
         */
        public boolean isInterrupted()
        {
            // True only when run() fired before any cancel; once true, it stays true even after a
            // later cancel.
            return this.task.isInterrupted();
        }

        private final InterruptTask task;
        private final ScheduledFuture<?> scheduledFuture;
        private final BlockingQueue<?> queue;
    }
    
    /**
     * A specific implementation of {@link Runnable} whose purpose to interrupt a specified thread and
     * provide a mean of canceling the pending interrupt. Methods on this class become exclusive due to
     * the synchronized keyword.
     * 
     *
     */
    static class InterruptTask implements Runnable
    {
        private InterruptTask(Thread interruptee)
        {
            assert interruptee != null;
            this.interruptee = interruptee;
        }
        
        private synchronized boolean isInterrupted()
        {
            return this.interrupted;
        }
        
        private synchronized void cancelInterruption()
        {
            this.cancel = true;            
            if (this.interrupted)
            {
                Thread interruptee = this.interruptee;
                // Thread.interrupted() is static: it clears the interrupt status of the calling
                // thread, not of interruptee. This matches only when cancel is called from the
                // thread that was interrupted.
                interruptee.interrupted();
            }
        }
        
        /**
         * Synchronized with cancelInterruption, so the check of cancel and the interrupt happen as
         * one step and a cancel cannot fall between them.
         */
        public synchronized void run()
        {
            if (!this.cancel)
            {
                this.interrupted = true;
                this.interruptee.interrupt();
            }
        }
        
        private final Thread interruptee;
        private boolean interrupted = false;
        private boolean cancel;
    }
}
