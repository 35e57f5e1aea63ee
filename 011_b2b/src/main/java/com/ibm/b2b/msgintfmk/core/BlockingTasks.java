package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.TimeInUnit;
import com.ibm.b2b.messagefabric.impl.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a utility class that can help implementations of InputChannel.poll() and
 * InputChannel.take() involving retries with and without timeout.
 * <p>
 * Once the {@link BlockingTask.Bounded} and {@link BlockingTask.Unbounded} are
 * constructed using one of:
 * <ul>
 * <li>{@link #newTimeBoundedRetryableTaskBuilder},</li>
 * <li>{@link BoundedRetryableTaskBuilder#onException}, or</li>
 * <li>{@link #newUnboundedRetryableTaskBuilder},
 * </ul>
 * each is thread safe.
 * <p>
 * An example of the usage for TransportInputChannel.poll():
 * 
 * <pre>
 * public TransportMessageEvent poll(long timeout, TimeUnit unit)
 *         throws ChannelException, InterruptedException
 * {
 *     BlockingTasks.newTimeBoundedRetryableTaskBuilder(new TimeInUnit(timeout, unit)),
 *                                                      new TimeInUnit(retryInterval, unit),
 *                                                      new TimeBoundedCallable&lt;TransportMessageEvent&gt;() {
 *                                                          public TransportMessageEvent call(TimeInUnit timeout)
 *                                                              throws Exception
 *                                                          {
 *                                                              // Implementation
 *                                                          }
 *                                                      })
 *                             .onException(new ExceptionProcessor() {
 *                              public boolean isRetryable(Exception e)
 *                              {
 *                                  boolean result;
 *                                  if (e instanceof CustomException)
 *                                  {
 *                                      result = ((CustomException)e).isRetryable();
 *                                  }
 *                                  else
 *                                  {
 *                                      result = e instanceof CommunicationsException;
 *                                  }
 *                                  return result;
 *                              }
 *                          })
 *                          .build()
 *                          .execute(new TimeoutHandler&lt;TransportMessageEvent&gt;() {
 *                              public TransportMessageEvent get() throws Exception
 *                              {
 *                                  return null;
 *                              }
 *                          });
 * }
 * </pre>
 * 
 * An example for the usage for TransportInputChannel.take():
 * 
 * <pre>
 * public TransportMessageEvent take()
 *         throws InterruptedException, ChannelException
 * {
 *     try
 *     {
 *         return BlockingTasks.newUnboundedRetryableTaskBuilder(new TimeInUnit(retryInterval,
 *                                                                              unit),
 *                                                               new Callable<TransportMessageEvent>() {
 *                                                                   public TransportMessageEvent call()
 *                                                                       throws Exception
 *                                                                   {
 *                                                                       // Implementation
 *                                                                   }
 *                                                               })
 *                             .onException(new ExceptionProcessor() {
 *                                 public boolean isRetryable(Exception e)
 *                                 {
 *                                     return !(e instanceof InterruptedException ||
 *                                              (e instanceof CustomException && !((CustomException)e).isRetryable()));
 *                                 }
 *                             })
 *                             .build()
 *                             .execute();
 *     }
 *     catch (ExecutionException e)
 *     {
 *         throw new ChannelException(e.getCause());
 *     }
 * }
 * </pre>
 *
 */
public class BlockingTasks
{
    /**
     * Shared by both task kinds; the retry messages are only built when FINE is loggable for this
     * logger.
     */
    private static final Logger LOG = Logger.getLogger(BlockingTasks.class.getName());


    /**
     * This interface is used in the implementation of {@link BlockingTask.Bounded}. The
     * {@link TimeBoundedCallable#call(TimeInUnit)} is called with the remaining timeout specified as a <code>
     * TimeInUnit</code> value.
     * 
     *
     */
    public interface TimeBoundedCallable<T>
    {
        /**
         * The timeout is the time left until the overall deadline: the full timeout on the first
         * call, then less on each retry, never negative.
         */
        T call(TimeInUnit timeout) throws Exception;
    }

    /**
     * The caller of {@link BoundedRetryableTaskBuilder#onException(ExceptionProcessor)} uses this
     * interface to provide to the application a successful retry determination routine.
     * <p>
     * NOTE: that in <code>isRetryable</code> the caller needs to differentiate between errors generated by
     * an overrun of the timeout that generated the exception and any other source of {@link Exception}.
     *
     */
    public interface ExceptionProcessor
    {
        /**
         * Returning false stops retrying at once: a RuntimeException is rethrown as is, any other
         * exception is wrapped in an ExecutionException.
         */
        boolean isRetryable(Exception ex);
    }

    /**
     * Method for the creation of <code>BoundedRetryableTaskBuilder</code>.
     * <p>
     * CAUTION: Using the default constructors of the Builders will result in a {@link IllegalStateException}
     * being thrown.
     * @return Non-<code>null</code> value always.
     * @throws IllegalArgumentException if timeout or retryInterval or callable are <code>null</code>
     */
    public static <T> BoundedRetryableTaskBuilder<T> newTimeBoundedRetryableTaskBuilder(TimeInUnit timeout, TimeInUnit retryInterval, TimeBoundedCallable<T> callable)
    {
        return new BoundedRetryableTaskBuilder<T>(timeout, retryInterval, callable);
    }

    /**
     * Method for the creation of <code>UnboundedRetryableTaskBuilder</code>.
     * <p>
     * CAUTION: Using the default constructors of the Builders will result in a {@link IllegalStateException}
     * being thrown.
     * @return Non-<code>null</code> value always.
     * @throws IllegalArgumentException if retryInterval or callable are <code>null</code>
     */
    public static <T> UnboundedRetryableTaskBuilder<T> newUnboundedRetryableTaskBuilder(TimeInUnit retryInterval, Callable<T> callable)
    {
        return new UnboundedRetryableTaskBuilder<T>(retryInterval, callable);
    }


    public static abstract class RetryableTaskBuilder<T>
    {
        /**
         * Default policy: checked exceptions are retried, runtime exceptions are not.
         * InterruptedException never reaches this processor because the tasks catch it first.
         */
        protected ExceptionProcessor onException = new ExceptionProcessor()
                                                            {
                                                                public boolean isRetryable(Exception ex)
                                                                {
                                                                    return !(ex instanceof RuntimeException);
                                                                }                                                                
                                                            };
        
        /**
         * Used as a sleep time between attempts after being converted to milliseconds. Anything
         * under one millisecond converts to 0, so the retry happens without sleeping.
         */
        protected final TimeInUnit retryInterval;
                
        // CAUTION: Do not remove. The purpose is to have this accessible only to this module, essentially
        //          subclasses of this class.
        private RetryableTaskBuilder(TimeInUnit retryInterval)
        {
            if (retryInterval == null)
            {
                throw new IllegalArgumentException("The retryInterval cannot be null");
            }
            this.retryInterval = retryInterval;
        }

        /**
         * CAUTION: Always throws {@link IllegalStateException}.
         */
        @SuppressWarnings("unused")
        private RetryableTaskBuilder()
        {
            throw new IllegalStateException();
        }
        
        /**
         * This method is used by the caller to define how, given an {@link Exception}, the callable
         * is evaluated as a retryable operation. Note that the input {@link Exception} can be of any
         * implementation class of {@link Exception}; this includes a {@link RuntimeException}.
         * 
         * @param onException Application specific implementation.
         * @return <code>this</code>
         * @throws IllegalArgumentException if the <code>onException</code> is <code>null</code>
         */
        public RetryableTaskBuilder<T> onException(ExceptionProcessor onException)
        {
            if (onException == null)
            {
                throw new IllegalArgumentException("The onException canoot be null");
            }
            // This field is not final, so setting it after build() has no effect on tasks already
            // built; each task copies the processor when it is constructed.
            this.onException = onException;
            
            return this;
        }        
    }

    /**
     * This is a builder pattern method and is used to supply to the instance of <code>BoundedRetryableTaskBuilder</code>
     * configuration information. When {@link BoundedRetryableTaskBuilder.build()} is completed the supplied
     * configuration information
     * is fully realized in the construction of the returned {@link BlockingTask.Bounded}.
     * 
     *
     */
    public static final class BoundedRetryableTaskBuilder<T> extends RetryableTaskBuilder<T>
    {
        private final TimeInUnit timeout;
        private final TimeBoundedCallable<T> callable;
        /**
         * Tests can replace this clock through the package-private timeCalculator(...). The
         * deadline is measured with nanoTime, so changes to the wall clock do not shift it.
         */
        private TimeCalculator timeCalculator = new TimeCalculator()
                                                        {
                                                            public long nanoTime()
                                                            {
                                                                return System.nanoTime();
                                                            }
                                                        };
        
        // CAUTION: Do not remove. The purpose is to have this accessible only to this module, essentially
        //          subclasses of this class.
        private BoundedRetryableTaskBuilder(TimeInUnit timeout, TimeInUnit retryInterval, TimeBoundedCallable<T> callable)
        {
            super(retryInterval);

            if (timeout == null)
            {
                throw new IllegalArgumentException("The timeout cannot be null");
            }
            else
            {
                this.timeout = timeout;
            }

            if (callable == null)
            {
                throw new IllegalArgumentException("The callable cannot be null");                
            }
            else
            {
                this.callable = callable;
            }
        }

        /**
         * CAUTION: Always throws {@link IllegalStateException}.
         */
        @SuppressWarnings("unused")
        private BoundedRetryableTaskBuilder()
        {
            throw new IllegalStateException();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public BoundedRetryableTaskBuilder<T> onException(ExceptionProcessor onException)
        {
            return (BoundedRetryableTaskBuilder<T>)super.onException(onException);
        }

        /**
         * Package-private so that only this package can inject a clock. A null value is accepted
         * here and then fails with a NullPointerException in doExecute.
         */
        BoundedRetryableTaskBuilder<T> timeCalculator(TimeCalculator timeCalculator)
        {
            this.timeCalculator = timeCalculator;
            
            return this;
        }

        /**
         * Every call returns a new task that holds a snapshot of the settings at that moment.
         */
        public BlockingTask.Bounded<T> build()
        {
            return new BoundedRetryableTask<T>(this);
        }
    }

    /**
     * This builder of {@link BlockingTask.Unbounded} does not provide any bounding of the retry attempts to
     * occur. This method corresponds to {@link BoundedRetryableTaskBuilder} without a bounded duration
     * for forced return.
     * 
     *
     */
    public static final class UnboundedRetryableTaskBuilder<T> extends RetryableTaskBuilder<T>
    {
        private final Callable<T> callable;
            
        // CAUTION: Do not remove. The purpose is to have this accessible only to this module, essentially
        //          subclasses of this class.
        private UnboundedRetryableTaskBuilder(TimeInUnit retryInterval, Callable<T> callable)
        {
            super(retryInterval);
            if (callable == null)
            {
                throw new IllegalArgumentException("The callable cannot be null");                                
            }
            else
            {
                this.callable = callable;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public UnboundedRetryableTaskBuilder<T> onException(ExceptionProcessor onException)
        {
            return (UnboundedRetryableTaskBuilder<T>)super.onException(onException);
        }

        public BlockingTask.Unbounded<T> build()
        {
            return new UnboundedRetryableTask<T>(this);
        }
    }

    interface TimeCalculator
    {
        long nanoTime();
    }
    
    /**
     * This is a specific implementation of {@link BlockingTask.Bounded}.
     * <p>
     * Once constructed the implementation of this method is thread safe.
     * 
     *
     */
    public static final class BoundedRetryableTask<T> implements BlockingTask.Bounded<T>
    {
        // Information from the Builder.
        private final TimeInUnit timeout;
        private final TimeInUnit retryInterval;
        private final ExceptionProcessor onException;
        private final TimeBoundedCallable<T> callable;
        
        /**
         * Not final, but only assigned in the constructor, so it acts as fixed once the task is
         * built.
         */
        private TimeCalculator timeCalculator;
        
        private BoundedRetryableTask(BoundedRetryableTaskBuilder<T> builder)
        {
            if (builder == null)
            {
                throw new IllegalArgumentException("The builder cannot be null");
            }
            timeout = builder.timeout;
            retryInterval = builder.retryInterval;
            callable = builder.callable;
            onException = builder.onException;
            timeCalculator = builder.timeCalculator;
        }

        /**
         * CAUTION: Always throws {@link IllegalArgumentException}.
         */
        @SuppressWarnings("unused")
        private BoundedRetryableTask()
        {
            throw new IllegalArgumentException();
        }

        /**
         * The timedOut flag separates a null result that the callable really returned from a
         * timeout, because doExecute may legitimately return a null result.
         */
        private static class Result<T>
        {
            private boolean timedOut;
            private T result;
            
            public Result(T result, boolean timedOut)
            {
                this.result = result;
                this.timedOut = timedOut;
            }
        }
        
        /**
         * {@inheritDoc}
         */
        public T execute() throws ExecutionException, TimeoutException, InterruptedException
        {
            // A null result that is not a timeout is returned to the caller unchanged.
            final Result<T> executionResult = this.doExecute();
            T result;
            if (executionResult.timedOut)
            {
                throw new TimeoutException();
            }
            else
            {
                result = executionResult.result;
            }
            
            return result;
        }
        
        /**
         * {@inheritDoc}
         */
        public T execute(TimeoutHandler<T> onTimeout) throws ExecutionException, InterruptedException
        {
            if (onTimeout == null)
            {
                throw new IllegalArgumentException("The onTimeout cannot be null");
            }
            final Result<T> executionResult = this.doExecute();
            T result;
            if (executionResult.timedOut)
            {
                try
                {
                    // The handler's value stands in for the result that timed out. It is called
                    // only when every attempt, up to the deadline, failed with a retryable
                    // exception.
                    result = onTimeout.get();
                }
                catch (Exception ex)
                {
                    // Handler failures are mapped the same way as callable failures: runtime
                    // exceptions pass through and checked ones are wrapped.
                    if (ex instanceof RuntimeException)
                    {
                        throw (RuntimeException)ex;
                    }
                    else
                    {
                        throw new ExecutionException(ex);
                    }
                } 
            }
            else
            {
                result = executionResult.result;
            }
            
            return result;
        }

        /**
         * This method handles the execution of the callable specified in the construction of this
         * object. This call has a timeout based on the setting of {@link BoundedRetryableTaskBuilder#timeout}.
         * When this time expires or the operation returns the desired result the execution terminates and
         * the value returned by <code>call</code> is returned by this call.
         * 
         * @return Non-<code>null</code> value always.
         * @throws ExecutionException This is thrown if the <code>Callable</code> provided to the builder
         *             throws a non-retryable {@link Exception}.
         * @throws InterruptedException This indicates that the current thread was interrupted while waiting.
         */
        private Result<T> doExecute() throws ExecutionException, InterruptedException
        {
            // The timeout time is kept in nano-seconds so that it can be compared against nanoTime().
            long timeoutTime = timeCalculator.nanoTime() + TimeUnit.NANOSECONDS.convert(timeout.getTime(), timeout.getUnit());

            // The callable is invoked once; while the failure is retryable and the timeout has not expired
            // it is invoked again after waiting the retry interval, capped at the remaining time. When the
            // time runs out while still failing the result is reported as timed out. An interruption of the
            // current thread is always propagated.
            Exception cause = null;
            T result = null;
            // A copy, so the reassignments below never touch the configured timeout, which is
            // shared by every execute() on this task.
            TimeInUnit currentTimeout = new TimeInUnit(timeout.getTime(), timeout.getUnit());
            try
            {
                cause = null;
                result = this.callable.call(currentTimeout);
            }
            catch (InterruptedException ex)
            {
                // Caught separately so that an interruption is never offered to the
                // ExceptionProcessor and never retried.
                throw ex;                    
            }
            catch (Exception ex)
            {
                cause = ex;
                if (!this.onException.isRetryable(ex))
                {
                    if (ex instanceof RuntimeException)
                    {
                        throw (RuntimeException)ex;
                    }   
                    else
                    {
                        throw new ExecutionException(ex);
                    }
                }
            }
            
            long now;
            // Once the deadline has passed, a failure is not retried and the result is reported as
            // timed out. A timeout of zero or less therefore allows exactly one attempt.
            while (cause != null && (now = timeCalculator.nanoTime()) < timeoutTime)
            {
                if (LOG.isLoggable(Level.FINE))
                {
                    
                    LogUtil.log(LOG,
                                Level.FINE,
                                "Retryable failure detected. Retrying in {0} milliseconds ",
                                new Object[] {this.retryInterval},
                                cause,
                                getClass(),
                                "execute");
                }
                
                // Made sure that the timeoutTime is met.
                final long intervalInMilliseconds = 
                        (timeoutTime > 0
                            ? Math.min(TimeUnit.MILLISECONDS.convert(this.retryInterval.getTime(), this.retryInterval.getUnit()),
                                       TimeUnit.MILLISECONDS.convert(timeoutTime - now, TimeUnit.NANOSECONDS))
                            : 0);
                // Without this check, a zero or negative interval would go to Thread.sleep, and a
                // negative value makes it throw IllegalArgumentException. The wait is capped at
                // the remaining time, for example retry 500 ms with 200 ms left gives a 200 ms
                // sleep.
                if (intervalInMilliseconds > 0)
                {
                    Thread.sleep(intervalInMilliseconds);
                }

                // Calculate timeout for the next round of retries.
                currentTimeout = new TimeInUnit(currentTimeout.getUnit().convert(timeoutTime - timeCalculator.nanoTime(), TimeUnit.NANOSECONDS), currentTimeout.getUnit());
                // The sleep may overshoot the deadline, and that would give a negative remaining
                // time; the callable is given 0 instead.
                if (currentTimeout.getTime() < 0)
                {
                    currentTimeout = new TimeInUnit(0L, currentTimeout.getUnit());
                }
                try
                {
                    cause = null;
                    result = this.callable.call(currentTimeout);
                }
                catch (InterruptedException ex)
                {
                    throw ex;
                }
                catch (Exception ex)
                {
                    cause = ex;
                    if (!this.onException.isRetryable(ex))
                    {
                        if (ex instanceof RuntimeException)
                        {
                            throw (RuntimeException)ex;
                        }
                        else
                        {
                            throw new ExecutionException(ex);
                        }
                    }
                }                        
            }
            
            // A pending cause here means the last attempt failed in a retryable way and time has
            // run out; the result of that attempt, which is still null, is not used.
            return new Result<T>(result, cause != null);
        }
    }

    /**
     * This is a specific implementation of {@link BlockingTask.Unbounded}.
     * <p>
     * Once constructed the implementation of this method is thread safe.
     * 
     *
     */
    private static final class UnboundedRetryableTask<T> implements BlockingTask.Unbounded<T>
    {
        // Information from the Builder.
        private final TimeInUnit retryInterval;
        private final Callable<T> callable;
        private final ExceptionProcessor onException;
        
        private UnboundedRetryableTask(UnboundedRetryableTaskBuilder<T> builder)
        {
            this.retryInterval = builder.retryInterval;
            this.callable = builder.callable;
            this.onException = builder.onException;
        }
        
        /**
         * CAUTION: Always throws {@link IllegalStateException}.
         */
        @SuppressWarnings("unused")
        private UnboundedRetryableTask()
        {
            throw new IllegalStateException();
        }

        public T execute() throws ExecutionException, InterruptedException
        {
            T result = null;            
            // Keeps going until the call succeeds or throws something that cannot be retried.
            // There is no upper limit on attempts; only an interrupt, which surfaces when the task
            // sleeps or inside the callable, ends it from outside.
            while (true)
            {
                try
                {
                    result = this.callable.call();
                    break;
                }
                catch (InterruptedException ex)
                {
                    throw ex;                    
                }
                catch (Exception ex)
                {
                    Exception cause = ex;
                    if (!this.onException.isRetryable(ex))
                    {
                        if (ex instanceof RuntimeException)
                        {
                            throw (RuntimeException)ex;
                        }   
                        else
                        {
                            throw new ExecutionException(ex);
                        }                   
                    }

                    if (LOG.isLoggable(Level.FINE))
                    {
                        LogUtil.log(LOG,
                                      Level.FINE,
                                      "Retryable failure detected. Retrying in {0} milliseconds ",
                                      new Object[] {this.retryInterval},
                                      cause,
                                      getClass(),
                                      "execute");
                    }
                    
                    // A sub-millisecond interval converts to 0, and the loop then retries at once
                    // in a busy loop.
                    final long interval = TimeUnit.MILLISECONDS.convert(this.retryInterval.getTime(), this.retryInterval.getUnit());
                    if (interval > 0)
                    {
                        Thread.sleep(interval);
                    }
                }
            }
            return result;
        }
    }    
}
