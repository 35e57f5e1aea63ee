/*
 * Keeps a push-input subscription for a message handler running. start schedules a one-shot task
 * on a scheduled executor. After the startup delay, the task creates an endpoint and a push input
 * channel, starts the channel and publishes both into volatile fields. If set-up fails with an
 * EndPointException or DaemonProcessException, the task closes the new endpoint and retries after
 * the retry interval until it succeeds or is cancelled. Any other exception ends the attempt and
 * is reported through the returned future. One ReentrantLock guards the start future, the
 * cancellation checks and publication, so a stop during set-up makes the task discard what it
 * built.
 */
package com.ibm.b2b.cache.wbfailure;

import com.ibm.b2b.messagefabric.DefaultErrorHandler;
import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.TimeInUnit;
import com.ibm.b2b.messagefabric.exception.DaemonProcessException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.UnexpectedCloseException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WriteBehindFailureLoggerLifecycleManager {

    private static final Logger LOG = Logger.getLogger(WriteBehindFailureLoggerLifecycleManager.class.getName());
    /**
     * Startup delay in seconds, because the first attempt is scheduled with TimeUnit.SECONDS.
     */
    private static final int DEFAULT_STARTUP_DELAY = 60;

    /**
     * The default interval between retries of failed start attempts
     */
    public final static TimeInUnit DEFAULT_RETRY_INTERVAL = new TimeInUnit(5, TimeUnit.SECONDS);

    /**
     * Name passed to factory.createEndPoint on every set-up attempt.
     */
    private final String endPointName;
    /**
     * Handler attached to each push input channel the start task creates.
     */
    private final MessageHandler handler;
    /**
     * Volatile because setExecutor can replace it while the start task reads it to schedule or
     * reschedule itself.
     */
    private volatile ScheduledExecutorService executor;
   
    private final EndPointFactory factory;
   
    /**
     * Set only by a successful start task while holding the lock, and cleared by stop; null while
     * nothing is published.
     */
    private volatile EndPoint endPoint;
    /**
     * Published together with endPoint under the lock; stop stops it before the endpoint is
     * closed.
     */
    private volatile PushInputChannel channel;
    /**
     * Used as the identifier of the push input channel created on the endpoint.
     */
    private final String id;
    private final MessageErrorHandler errorHandler;
    /**
     * Seconds to wait before the first set-up attempt; later attempts use retryInterval instead.
     */
    private final int startupDelay;
    /**
     * Guarded by lock; it is non-null from start until stop or an unexpected close, and while it
     * is set a second start throws.
     */
    private Future<?> startFuture;
    /**
     * Read on each reschedule, so a change made by setRetryInterval applies from the next retry
     * on.
     */
    private volatile TimeInUnit retryInterval = DEFAULT_RETRY_INTERVAL;
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Uses the default startup delay of 60 seconds.
     */
    public WriteBehindFailureLoggerLifecycleManager(final String id, final String endPointName, final MessageHandler handler, final EndPointFactory factory) {

        this(id, endPointName, handler, factory, DEFAULT_STARTUP_DELAY);
    }

    /**
     * Rejects a null id, endPointName, handler or factory with IllegalArgumentException;
     * delayStartup is not checked.
     */
    public WriteBehindFailureLoggerLifecycleManager(final String id, final String endPointName, final MessageHandler handler, final EndPointFactory factory, final int delayStartup) {
    
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "WriteBehindFailureLoggerLifecycleManager constructor");
        }
        if (id == null) {
            throw new IllegalArgumentException("The id cannot be null");
        }
        this.id = id;
        if (endPointName == null) {
            throw new IllegalArgumentException("The endPointName cannot be null");
        }
        this.endPointName = endPointName;
        if (handler == null) {
            throw new IllegalArgumentException("The handler cannot be null");
        }
        this.handler = handler;
      
        if (factory == null) {
            throw new IllegalArgumentException("The factory cannot be null");
        }
        this.factory = factory;

        // A zero or negative delay makes the first attempt run at once, since
        // ScheduledThreadPoolExecutor treats non-positive delays as zero.
        this.startupDelay = delayStartup;

        this.errorHandler = new ListenerErrorHandler();
        // One core thread is enough because only one start task runs at a time. Core-thread
        // timeout with a 60 second keep-alive lets the thread end when idle and be recreated when
        // a task is scheduled.
        this.executor = new ScheduledThreadPoolExecutor(1);
        ((ThreadPoolExecutor) this.executor).setKeepAliveTime(60, TimeUnit.SECONDS);
        ((ThreadPoolExecutor) this.executor).allowCoreThreadTimeOut(true);
    }

    /**
     * Returns the error handler for the message listener.
     * 
     * @return The error handler for the message listener
     */
    protected MessageErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    /**
     * Returns a StartTaskFuture that completes when set-up succeeds, fails without retry or is
     * cancelled. The sequence start, stop, start works because stop clears startFuture, but two
     * starts in a row throw IllegalStateException.
     */
    public Future<?> start() {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "WriteBehindFailureLoggerLifecycleManager start");
        }
        this.lock.lock();
        try {
            if (this.startFuture != null) {
                throw new IllegalStateException("The listener is already started");
            }
            this.startFuture = new StartTask().schedule();

            return this.startFuture;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Cancels any pending or running start, then shuts down whatever the start task already
     * published. Calling it when not started does nothing but clear the state.
     */
    public void stop() throws EndPointException, DaemonProcessException, InterruptedException {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "WriteBehindFailureLoggerLifecycleManager stop");
        }
        this.lock.lock();
        try {
            if (this.startFuture != null) {
                // Cancelling the StartTaskFuture also releases its latch, so threads blocked in
                // get return.
                this.startFuture.cancel(true);
            }

            if (this.channel != null) {
                this.channel.stop();
                this.channel = null;
            }
            if (this.endPoint != null) {
                this.endPoint.close();
                this.endPoint = null;
            }
            // Cleared last so that start may be called again after stop.
            this.startFuture = null;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * One chain of set-up attempts. The same instance is rescheduled on each retry, so the latch,
     * done flag and stored exception span all attempts. scheduledFuture is replaced on every
     * reschedule and read under the lock, so cancellation always reaches the pending attempt.
     */
    private class StartTask implements Runnable {

        private ScheduledFuture<?> scheduledFuture;
        /**
         * Released once the chain ends: on success, on a non-retryable exception, on observed
         * cancellation, or by StartTaskFuture.cancel.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Set only when the endpoint and channel were published, as seen by isDone.
         */
        private volatile boolean done;
        /**
         * Holds the non-retryable failure that get rethrows wrapped in ExecutionException.
         */
        private volatile Exception exception;

        @Override
        public void run() {

            if (WriteBehindFailureLoggerLifecycleManager.LOG.isLoggable(Level.FINE)) {
                WriteBehindFailureLoggerLifecycleManager.LOG.log(Level.FINE, "StartTask run");
            }
            EndPoint newEndPoint = null;
            try {
                // The lock is held while checking for cancellation and again while publishing the result
                try {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.lock();

                    // Cancelled before set-up began: release waiters and build nothing.
                    if (this.scheduledFuture.isCancelled()) {
                        this.latch.countDown();
                        return;
                    }
                } finally {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
                }

                // Do the write behind failure logger set up
                newEndPoint = WriteBehindFailureLoggerLifecycleManager.this.factory.createEndPoint(endPointName, WriteBehindFailureLoggerLifecycleManager.this.factory.createEndPointCreatorContext().addOption(EndPointOptions.DESTINATION_TYPE, DestinationType.PUBLISH_SUBSCRIBE).addOption(EndPointOptions.SUBSCRIBER_ID, "LOGGER").addOption(EndPointOptions.MESSAGE_ERROR_HANDLER, getErrorHandler()).addOption(EndPointOptions.AUTO_START, "false"));

                // newEndPoint is assigned before the channel is created, so a failure in channel
                // creation or start lets the catch blocks close the endpoint.
                PushInputChannel newChannel = newEndPoint.createPushInputChannel(WriteBehindFailureLoggerLifecycleManager.this.id, handler); 

                // The channel is started outside the lock, so stop is not blocked while set-up
                // talks to the endpoint.
                newChannel.start();
                try {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.lock();

                    // A stop during set up cancels the future; the new channel and endpoint are
                    // then shut down instead of being published.
                    if (this.scheduledFuture.isCancelled()) {
                        newChannel.stop();
                        newEndPoint.close();
                    } else {
                        // Published only if no cancellation arrived during set-up, so a stop never
                        // leaves a live channel behind.
                        WriteBehindFailureLoggerLifecycleManager.this.endPoint = newEndPoint;
                        WriteBehindFailureLoggerLifecycleManager.this.channel = newChannel;
                        this.done = true;
                    }
                } finally {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
                }
                // Reached on both the publish and the discard branch, so waiters are always
                // released.
                this.latch.countDown();

            } catch (EndPointException e) {
                // Re-schedule
                closeEndPoint(newEndPoint);
                // Retried after retryInterval, which defaults to 5 seconds; for example, two
                // endpoint failures delay success by about 10 seconds after the startup delay.
                reschedule();

            } catch (DaemonProcessException e) {
                // Both a DaemonProcessException and an EndPointException close the endpoint
                // before retrying.
                closeEndPoint(newEndPoint);
                reschedule();
            } catch (Exception e) {
                // Not retried; the chain ends here and the exception surfaces through get.
                this.exception = e;
                if (WriteBehindFailureLoggerLifecycleManager.LOG.isLoggable(Level.FINE)) {
                    WriteBehindFailureLoggerLifecycleManager.LOG.log(Level.FINE, "Caught exception " + e.getMessage(), e);
                }
                this.latch.countDown();
            }

        }

        /**
         * toClose is null when createEndPoint itself failed. A close failure is only logged at
         * FINE, so the retry still goes ahead.
         */
        private void closeEndPoint(EndPoint toClose) {
            if (toClose == null) {
                return;
            }
            try {
                toClose.close();
            } catch (EndPointException ce) {
                if (WriteBehindFailureLoggerLifecycleManager.LOG.isLoggable(Level.FINE)) {
                    WriteBehindFailureLoggerLifecycleManager.LOG.log(Level.FINE, "Failure to close the endPoint on startup. Retrying startup.", ce);
                }
            }
        }

        /**
         * Checking for cancellation and scheduling under the lock means a cancel cannot slip
         * between the two; once cancelled, waiters are released instead of a new attempt being
         * queued.
         */
        private void reschedule() {

            try {
                WriteBehindFailureLoggerLifecycleManager.this.lock.lock();

                if (this.scheduledFuture.isCancelled()) {
                    this.latch.countDown();
                } else {
                    this.scheduledFuture = WriteBehindFailureLoggerLifecycleManager.this.executor.schedule(this, retryInterval.getTime(), retryInterval.getUnit());
                }
            } finally {
                WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
            }
        }

        /**
         * Schedules the first attempt after startupDelay seconds; a StartTask may be scheduled
         * only once.
         */
        public Future<?> schedule() {

            try {
                WriteBehindFailureLoggerLifecycleManager.this.lock.lock();

                if (this.scheduledFuture != null) {
                    throw new IllegalStateException("The task is already scheduled");
                }
                this.scheduledFuture = WriteBehindFailureLoggerLifecycleManager.this.executor.schedule(this, startupDelay, TimeUnit.SECONDS);
                // A wrapper is returned instead of the ScheduledFuture because the underlying
                // future changes on each retry, and completion must mean set-up finished rather
                // than one run ended.
                return new StartTaskFuture();
            } finally {
                WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
            }
        }

        /**
         * Delegates delay, ordering, cancellation and the cancelled state to whichever
         * ScheduledFuture is current, reading it under the lock.
         */
        private class StartTaskFuture implements ScheduledFuture<Void> {

            @Override
            public long getDelay(TimeUnit unit) {

                try {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.lock();

                    // Reports the delay of the current attempt, which after a reschedule is the
                    // retry delay.
                    return StartTask.this.scheduledFuture.getDelay(unit);
                } finally {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
                }
            }

            @Override
            public int compareTo(Delayed o) {
                try {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.lock();

                    return StartTask.this.scheduledFuture.compareTo(o);
                } finally {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
                }
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                boolean result;
                try {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.lock();

                    // Cancels the pending or running attempt, and the latch is released whatever
                    // the result, so get returns at once afterwards.
                    result = StartTask.this.scheduledFuture.cancel(mayInterruptIfRunning);
                    StartTask.this.latch.countDown();
                } finally {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
                }
                return result;
            }

            @Override
            public boolean isCancelled() {
                try {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.lock();

                    return StartTask.this.scheduledFuture.isCancelled();
                } finally {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
                }
            }

            @Override
            public boolean isDone() {
                boolean result;
                try {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.lock();

                    // A pending retry counts as not done; only success, a stored failure or
                    // cancellation ends the chain.
                    result = StartTask.this.done || StartTask.this.exception != null || StartTask.this.scheduledFuture.isCancelled();
                } finally {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
                }
                return result;
            }

            @Override
            public Void get() throws InterruptedException, ExecutionException {

                // Returns null after success or cancellation and throws ExecutionException only
                // when a non-retryable failure was stored.
                StartTask.this.latch.await();
                if (StartTask.this.exception != null) {
                    throw new ExecutionException(StartTask.this.exception);
                }
                return null;
            }

            @Override
            public Void get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                // An expired wait throws TimeoutException, so it cannot be mistaken for a
                // finished start.
                if (!StartTask.this.latch.await(timeout, unit)) {
                    // The latch was not released within the timeout, meaning set-up is still
                    // pending or retrying.
                    throw new TimeoutException();
                }
                if (StartTask.this.exception != null) {
                    throw new ExecutionException(StartTask.this.exception);
                }
                return null;
            }

        }

    }

    /**
     * Passed to every endpoint as its message error handler. On an unexpected close it replaces
     * the current start with a new one.
     */
    private class ListenerErrorHandler extends DefaultErrorHandler {
        @Override
        public boolean onException(Throwable cause) {
            if (cause instanceof UnexpectedCloseException) {
                try {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.lock();
                    // Cancelling and clearing the old future first keeps the following start call
                    // from throwing IllegalStateException.
                    if (WriteBehindFailureLoggerLifecycleManager.this.startFuture != null) {
                        WriteBehindFailureLoggerLifecycleManager.this.startFuture.cancel(true); // Cancel the previous start task
                        WriteBehindFailureLoggerLifecycleManager.this.startFuture = null;
                    }
                } finally {
                    WriteBehindFailureLoggerLifecycleManager.this.lock.unlock();
                }
                try {
                    // Blocks the calling thread until the new start chain ends, including the full
                    // startup delay and any retries.
                    start().get(); // Start the next establish connection task
                } catch (InterruptedException e) {
                    // An interrupted wait still reports the close as handled.
                    return true;
                } catch (ExecutionException e) {
                    // A non-retryable failure of the new start is passed to the default handling
                    // wrapped in an IllegalStateException.
                    super.onException(new IllegalStateException("Unexpected state during UnexpectedClose handling", e));
                }

                // Every unexpected close is reported as handled once the restart attempt ends.
                return true;
            }
            // Other causes get the default handling.
            return super.onException(cause);
        }
    }

    /**
     * Sets the interval between retries of failed start attempts
     * 
     * @param retryInterval
     *            interval between retries of failed start attempts
     * @exception IllegalArgumentException
     *                If retryInterval is negative
     */
    public void setRetryInterval(final TimeInUnit retryInterval) {
        // Zero is allowed and makes a failed attempt retry immediately.
        if (retryInterval.getTime() < 0) {
            throw new IllegalArgumentException("The retry interval cannot be negative");
        }
        this.retryInterval = retryInterval;
    }

    /**
     * Affects only tasks scheduled after the call, including the next retry of a running start
     * chain; the previous executor is not shut down here.
     */
    protected void setExecutor(ScheduledExecutorService executor) {
        if (executor == null) {
            throw new IllegalArgumentException("The executor cannot be null");
        }
        this.executor = executor;
    }


}
