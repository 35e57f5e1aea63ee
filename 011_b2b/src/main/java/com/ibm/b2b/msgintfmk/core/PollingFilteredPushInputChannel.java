/*
 * Runs a fixed number of polling consumers that each pull messages from an endpoint through their
 * own consumption strategy and push them to a message handler. Each consumer is an InputTask
 * scheduled on a ScheduledExecutorService. A run begins an optional transaction and asks the
 * filter chain whether to receive. It then polls or takes one message and hands it to dispatch,
 * which runs the filter hooks, type conversion and the handler. The run then commits, or rolls
 * back on failure, and reschedules itself at a normal, expedited or failure interval. A semaphore
 * with one permit per consumer tracks running tasks so stopping can wait for them, while start,
 * pause, resume and close are synchronized on the channel and coordinate through the tasks map and
 * the paused and started flags.
 */
package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ChannelFilterException;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.DaemonProcessException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.TransactionContextException;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.messagefabric.exception.UnexpectedCloseException;
import com.ibm.b2b.messagefabric.impl.LogUtil;
import com.ibm.b2b.messagefabric.message.MessageTypeConversionService;
import com.ibm.b2b.msgintfmk.core.statistics.PushInputChannelStatisticsSampler;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lifecycle: start schedules the consumers and pause cancels their pending runs. Resume schedules
 * them again. Close or stop cancels them, waits up to a timeout for running ones, then interrupts
 * those still running.
 */
public class PollingFilteredPushInputChannel extends AbstractChannel
    implements
      PushInputChannel {

  /**
   * Logger bound to a resource bundle; the constant strings below are keys into that bundle passed
   * to LogUtil, not literal log text.
   */
  private static Logger LOG =
      Logger.getLogger(PollingFilteredPushInputChannel.class.getName(),
          "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

  private final static String MESSAGE_ERROR_HANDLER_TRUE_IN_TRANSACTION_MSG =
      "B2BI.MessageFabric.Core.PollingInputChannel.MessageErrorHandlerTrueInTransaction";

  private final static String POST_RECEIVE_FAILURE_MSG =
      "B2BI.MessageFabric.Core.PollingInputChannel.PostReceiveFilterFailure";

  private final static String MESSAGE_PROCESSING_ERROR_HANDLER_FAILURE_MSG =
      "B2BI.MessageFabric.Core.PollingInputChannel.MessageProcessingErrorHandler";

  private final static String TYPE_CONVERSION_FAILURE_MSG =
      "B2BI.MessageFabric.Core.PollingInputChannel.TypeConversionFailure";

  private static final String MESSAGE_ERROR_HANDLER_FAILURE_MSG =
      "B2BI.MessageFabric.Core.PollingInputChannel.MessageErrorHandler";

  private static final String ROLLBACK_FAILURE_ERROR_MESSAGE =
      "B2BI.MessageFabric.Core.PollingInputChannel.RollbackFailure";

  /**
   * Receives every delivered message; validateHandler requires its error handler because every
   * failure path in dispatch and InputTask.run reports to it.
   */
  private final MessageHandler messageHandler;

  /**
   * One entry per consumer, keyed by the InputTaskFuture returned by the first schedule call in
   * start. That wrapper always delegates to the task's current scheduled run, so cancelling a key
   * still reaches the task after it has rescheduled itself, and resume can schedule without
   * replacing keys.
   */
  private final Map<ScheduledFuture<?>, InputTask> tasks =
      new ConcurrentHashMap<ScheduledFuture<?>, InputTask>();

  private final ScheduledExecutorService pushInputExecutor;

  /**
   * True when the constructor built its own pool; only then does doStop shut the executor down, so
   * a supplied executor is left running.
   */
  private final boolean createdExecutor;

  /**
   * Milliseconds that close and the no-argument stop wait for running consumers before
   * interrupting them.
   */
  private final long pushInputConsumerShutdownTimeout;
  private final int numConsumers;
  /**
   * Delay in milliseconds between ordinary polls. minPollingInterval is the shorter delay used
   * while expediting, and failurePollingInterval is the delay after a run that ended in an
   * exception.
   */
  private final long pollingInterval;
  private final long minPollingInterval;
  private final long failurePollingInterval;
  /**
   * Chooses the receive call in run: above zero a timed poll of that many milliseconds, zero an
   * immediate poll, below zero a blocking take.
   */
  private final long receiveTimeout;

  private final ChannelConsumptionStrategyBuilder consumptionStrategyBuilder;

  /**
   * Holds numConsumers permits; each InputTask holds one while it runs, so doStop can wait for
   * running tasks by taking the permits itself.
   */
  private final Semaphore runningConsumers;

  /**
   * Bounds on consecutive expedited polls, counted per task in InputTask.expedited; see
   * schedule(boolean, boolean).
   */
  private final long maxExpeditedIterations;
  private final long minExpeditedIterations;

  /**
   * Volatile so isPaused and isStopped can read them without the channel lock that the lifecycle
   * methods hold.
   */
  private volatile boolean paused;
  private volatile boolean started;

  private PushInputChannelStatisticsSampler channelStatisticsSampler;

  public PollingFilteredPushInputChannel(String channelId, EndPoint endPoint, Set<ChannelFilter> channelFilters,
      ConfigurationOptionsUtil configurationOptionsUtil, MessageTypeConversionService messageConversionService,
      ChannelReleaseCallback callback, ChannelConsumptionStrategyBuilder consumptionStrategyBuilder, MessageHandler messageHandler,
      PushInputChannelStatisticsSampler channelStatisticsSampler) {
    super(channelId, endPoint, channelFilters, configurationOptionsUtil, messageConversionService, callback);

    validateHandler(messageHandler);
    this.messageHandler = messageHandler;
    if (consumptionStrategyBuilder == null) {
      throw new IllegalArgumentException("The consumptionStrategyBuilder cannot be null");
    }
    this.consumptionStrategyBuilder = consumptionStrategyBuilder;

    // All tuning values are read from the endpoint options once and kept in final fields.
    this.numConsumers = configurationOptionsUtil.getPushInputConsumers(endPoint.getEndPointOptions());
    this.pollingInterval = configurationOptionsUtil.getPushInputPollingInterval(endPoint.getEndPointOptions());
    this.minPollingInterval = configurationOptionsUtil.getPushInputExpeditedPollingInterval(endPoint.getEndPointOptions());
    this.maxExpeditedIterations = configurationOptionsUtil.getPushInputMaxExpeditedPollingIterations(endPoint.getEndPointOptions());
    this.minExpeditedIterations = configurationOptionsUtil.getPushInputMinExpeditedPollingIterations(endPoint.getEndPointOptions());
    this.failurePollingInterval = configurationOptionsUtil.getPushInputFailurePollingInterval(endPoint.getEndPointOptions());
    this.receiveTimeout = configurationOptionsUtil.getPushInputReceiveTimeout(endPoint.getEndPointOptions());
    this.pushInputConsumerShutdownTimeout =
        configurationOptionsUtil.getPushInputConsumerShutdownTimeout(endPoint.getEndPointOptions());

    if (channelStatisticsSampler == null) {
      throw new IllegalArgumentException("The channelStatisticsSampler cannot be null");
    }
    this.channelStatisticsSampler = channelStatisticsSampler;

    this.channelStatisticsSampler.setPolling(true);

    // A supplied executor is used as is and not owned. Otherwise a pool with one thread per
    // consumer is created, which the resume task of a timed pause also shares.
    ScheduledExecutorService executor = configurationOptionsUtil.getPushInputExecutorService(endPoint.getEndPointOptions());
    if (executor != null) {
      this.pushInputExecutor = executor;
      this.createdExecutor = false;
    } else {
      this.pushInputExecutor = Executors.newScheduledThreadPool(this.numConsumers);
      this.createdExecutor = true;
    }

    this.runningConsumers = new Semaphore(numConsumers);
  }

  /**
   * Rejects a null handler or one without an error handler, since dispatch and InputTask.run call
   * getMessageErrorHandler without a null check.
   */
  private final static void validateHandler(MessageHandler handlerToCheck) {
    if (handlerToCheck == null) throw new IllegalArgumentException("Handler must not be null");
    if (handlerToCheck.getMessageErrorHandler() == null) throw new IllegalArgumentException(
        "Handler must provide an error handler, i.e. handler.getMessageErrorHandler can not return null.");
  }

  /**
   * Delivers one received message and returns whether the receive may be committed. The result is
   * true when the filters skipped delivery, and also when the handler ran and postReceive
   * finished. After any throwable it is true only if the error handler returned true and
   * postReceive with the error also completed.
   */
  private boolean dispatch(Message<?> msg) {
    boolean success = false;

    final FilterChain chain = getFilterChain();
    channelStatisticsSampler.incrementMessageExecution();
    try {

      // The received timestamp is set before any filter runs, so preDeliveryBeforeConversion
      // already has it.
      msg.getHeaders().setReceivedTimestamp(Calendar.getInstance());
      boolean skipDispatch = false;

      // A false result from preDeliveryBeforeConversion skips conversion and delivery but still
      // reaches postReceive below.
      if (chain.preDeliveryBeforeConversion(msg)) {
        try {
          msg = convertInput(msg);
        } catch (TypeConversionException e) {

          // The error handler decides: true skips delivery of this message without logging. False
          // logs a warning and lets delivery go on with msg, which keeps the value it had before
          // convertInput threw.
          skipDispatch = messageHandler.getMessageErrorHandler().onMessageProcessingError(msg, e);
          if (!skipDispatch && LOG.isLoggable(Level.WARNING)) {
            LogUtil.log(LOG, Level.WARNING, TYPE_CONVERSION_FAILURE_MSG, new Object[] {
              msg
            }, e, getClass(), "dispatch");
          }
        }

        if (!skipDispatch) {
          if (LOG.isLoggable(Level.FINER))
            LOG.log(Level.FINER, "Dispatching message {0} on channel {1} for endpoint {2}", new Object[] {
                msg, getChannelId(), getEndPoint().getName()
            });

          // Handler time is recorded only when onMessage returns normally; a throw goes to the
          // catch below without postDelivery.
          if (chain.preDelivery(msg)) {
            long startTime = System.nanoTime();
            messageHandler.onMessage(msg);
            channelStatisticsSampler.incrementOnMessageExecutionTime(System.nanoTime() - startTime, TimeUnit.NANOSECONDS);
            chain.postDelivery(msg);
          } else {
            if (LOG.isLoggable(Level.FINE)) {
              LOG.log(Level.FINE,
                  "Filter returned false on preDelivery causing input channel {0} on endpoint {1} to skip a delivery", new Object[] {
                      getChannelId(), getEndPoint().getName()
                  });
            }
          }
        }
      } else {
        if (LOG.isLoggable(Level.FINE)) {
          LOG.log(Level.FINE,
              "Filter returned false on preDeliveryBeforeConversion causing input channel {0} on endpoint {1} to skip a delivery",
              new Object[] {
                  getChannelId(), getEndPoint().getName()
              });
        }
      }

      // postReceive runs on every path that did not throw, including both filter skips.
      chain.postReceive(msg);

      success = true;
    } catch (final Throwable t) {
      channelStatisticsSampler.incrementOnMessageFailureCount();

      final Exception e;
      if (t instanceof Exception) {
        e = (Exception) t;
      } else {
        e = new Exception(t);
      }

      // Final copy so the anonymous callables can capture it; msg may already be the converted
      // message here.
      final Message<?> errMsg = msg;

      // Each error step runs in an ExecutionContainer, so an exception from the error handler is
      // logged and yields false instead of escaping to run.
      success = new ExecutionContainer<Boolean>(Level.SEVERE, MESSAGE_PROCESSING_ERROR_HANDLER_FAILURE_MSG, new Object[] {
          getChannelId(), getEndPoint().getName(), errMsg
      }) {

        @Override
        public Boolean getDefaultValue() {
          return false;
        }
      }.runInContainer(new Callable<Boolean>() {

        @Override
        public Boolean call() {
          return messageHandler.getMessageErrorHandler().onMessageProcessingError(errMsg, e);
        }
      });

      // Short-circuit: when the error handler returned false, postReceive with the error is not
      // called. When it returned true, a throw from postReceive turns the result back to false, so
      // the run rolls back.
      success = success && new ExecutionContainer<Boolean>(Level.WARNING, POST_RECEIVE_FAILURE_MSG, new Object[] {
          getChannelId(), getEndPoint().getName(), errMsg
      }) {

        @Override
        public Boolean getDefaultValue() {
          return false;
        }
      }.runInContainer(new Callable<Boolean>() {

        @Override
        public Boolean call() {
          chain.postReceive(errMsg, e);
          return true;
        }
      });
    }
    return success;

  }

  /**
   * Every transaction step in InputTask checks this first, so endpoints without a transaction
   * context run without begin, commit or rollback.
   */
  private boolean hasTransactionContext() {
    return getEndPoint().hasTransactionContext();
  }

  /**
   * Closing with a reason also reports an UnexpectedCloseException to the error handler in doStop.
   * An interrupt while waiting restores the thread's interrupt flag before being wrapped.
   */
  public synchronized void close(String reason) throws ChannelException {
    try {
      doStop(reason, pushInputConsumerShutdownTimeout);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ChannelException(getChannelId(), e);
    }
  }

  public void stop() throws InterruptedException, DaemonProcessException {
    try {
      doStop(null, pushInputConsumerShutdownTimeout);
    } catch (ChannelException e) {
      throw new DaemonProcessException(e);
    }
  }

  /**
   * The timeout is converted to milliseconds for doStop; for example 2 SECONDS becomes 2000.
   */
  public  void stop( long timeout,  TimeUnit unit ) throws InterruptedException, DaemonProcessException {
    if (unit == null) {
      throw new IllegalArgumentException("The unit cannot be null");
    }
    try {
      doStop(null, TimeUnit.MILLISECONDS.convert(timeout, unit));
    } catch (ChannelException e) {
      throw new DaemonProcessException(e);
    }
  }

  /**
   * Cancels and closes every task and waits up to timeout milliseconds for running ones to release
   * their permits. It then interrupts any that did not, clears the tasks map and shuts down an
   * executor this channel created. The error-handler notice and super.close run even when the
   * channel was already closed.
   */
  private void doStop(String reason, long timeout) throws ChannelException, InterruptedException {
    
    if (isOpen()) {
      if (LOG.isLoggable(Level.FINE)) {
        LOG.log(Level.FINE, "Stopping channel {0} on endpoint {1}", new Object[] {
            getChannelId(), getEndPoint().getId()
        });
      }
      // cancel all running and future tasks and await completion
      int consumers = numConsumers;
      // When stop is called from inside a consumer, such as a handler closing its own channel,
      // that thread already holds a permit it cannot release until doStop returns. So one fewer
      // permit is awaited: with 3 consumers, called from task 1, it waits for 2.
      for (Map.Entry<ScheduledFuture<?>, InputTask> entry : tasks.entrySet()) {
        // cancel(false) drops pending runs and marks a running one cancelled, so
        // rescheduleIfRequired will not schedule it again; it does not interrupt.
        entry.getKey().cancel(false);
        if (entry.getValue().isThisThread(Thread.currentThread())) {
          consumers--;
        }
        // Marks the task closed so schedule refuses it, and closes its consumption strategy.
        entry.getValue().close();
      }
      boolean acquired = false;
      if (LOG.isLoggable(Level.FINE)) {
        LOG.log(Level.FINE, "Waiting for {0} consumers to complete {1} for endpoint {2} for {3} milliseconds", new Object[] {
            consumers, getChannelId(), getEndPoint().getId(), timeout
        });
      }
      // Returns false on timeout; it blocks only while tasks are running, since idle tasks hold no
      // permit.
      acquired = runningConsumers.tryAcquire(consumers, timeout, TimeUnit.MILLISECONDS);
      if (!acquired && LOG.isLoggable(Level.FINE)) {
        LOG.log(Level.FINE, "Consumers did not complete before timeout on channel {0} on endpoint {1}. Forcibly interrupting.",
            new Object[] {
                getChannelId(), getEndPoint().getId()
            });
      }

      for (Map.Entry<ScheduledFuture<?>, InputTask> entry : tasks.entrySet()) {
        // don't interrupt a thread that is doing the shutdown
        if (!acquired && !entry.getValue().isThisThread(Thread.currentThread())) {
          // Only after a timeout are remaining tasks interrupted, and never the caller's own task,
          // which would interrupt this shutdown.
          entry.getKey().cancel(true);
        }
        // Removing while iterating is allowed because ConcurrentHashMap iterators do not throw
        // ConcurrentModificationException.
        tasks.remove(entry.getKey());
      }

      if (createdExecutor) {
        if (LOG.isLoggable(Level.FINE)) {
          LOG.log(Level.FINE, "Shutting down self supplied executor for channel {0} on endpoint {1}", new Object[] {
              getChannelId(), getEndPoint().getId()
          });
        }
        // shutdownNow also makes isOpen return false from here on.
        pushInputExecutor.shutdownNow();
      }
    }
    if (reason != null) {
      messageHandler.getMessageErrorHandler().onException(new UnexpectedCloseException(getEndPoint(), reason));
    }
    super.close(reason);
  }

  /**
   * Builds one consumption strategy and task per consumer and schedules each as a non-expedited
   * run. started is never reset, so a second call throws IllegalStateException.
   */
  @Override
  public synchronized void start() throws DaemonProcessException {
    try {
      // isOpen declares ChannelException, which is rewrapped because start may only throw
      // DaemonProcessException.
      if (!isOpen())
        throw new IllegalStateException("The channel " + getChannelId() + " is closed");
    } catch (ChannelException e) {
      throw new DaemonProcessException(e);
    }
    if (started)
      throw new IllegalStateException("The channel " + getChannelId() + " is already started");

    if (LOG.isLoggable(Level.FINE))
      LOG.log(Level.FINE, "Starting channel {0} with {1} consumers on endpoint {2}", new Object[] {
          getChannelId(), numConsumers, getEndPoint().getId()
      });

    try {
      for (int i = 0; i < numConsumers; i++) {
        final InputTask task = new InputTask(consumptionStrategyBuilder.buildConsumptionStrategy(), i);
        // Task ids are the loop index, 0 to numConsumers-1, and appear in thread names and log
        // entries.
        tasks.put(task.schedule(), task);
      }
    } catch (EndPointException e) {
      // If any strategy cannot be built, tasks already scheduled are cancelled with interruption
      // and closed, and started stays false.
      for (Map.Entry<ScheduledFuture<?>, InputTask> entry : tasks.entrySet()) {
        entry.getKey().cancel(true);
        try {
          entry.getValue().close();
        } catch (ChannelException e1) {
          if (LOG.isLoggable(Level.FINE))
            LogUtil.log(LOG, Level.FINE, "Started channel {0} on endpoint {1}", new Object[] {
                getChannelId(), getEndPoint().getId()
            }, e1, getClass(), "start");
        }
      }
      throw new DaemonProcessException(e);
    }

    started = true;

    if (LOG.isLoggable(Level.FINE))
      LOG.log(Level.FINE, "Started channel {0} on endpoint {1}", new Object[] {
          getChannelId(), getEndPoint().getId()
      });
  }

  /**
   * Stops polling without closing. Every pending run is cancelled, and a running task finishes its
   * current message but is not rescheduled. The tasks stay in the map for resume.
   */
  @Override
  public synchronized void pause() throws DaemonProcessException {
    try {
      if (!isOpen())
        throw new IllegalStateException("The channel " + getChannelId() + " is closed");
    } catch (ChannelException e) {
      throw new DaemonProcessException(e);
    }
    if (!started)
      throw new IllegalStateException("The channel " + getChannelId() + " is not started");
    if (paused)
      throw new IllegalStateException("The channel " + getChannelId() + " is already paused");

    if (LOG.isLoggable(Level.FINE))
      LOG.log(Level.FINE, "Pausing channel {0} on endpoint {1}", new Object[] {
          getChannelId(), getEndPoint().getId()
      });

    // cancel all running and future tasks
    for (Future<?> future : tasks.keySet()) {
      future.cancel(false);
    }

    paused = true;

    if (LOG.isLoggable(Level.FINE))
      LOG.log(Level.FINE, "Paused channel {0} on endpoint {1}", new Object[] {
          getChannelId(), getEndPoint().getId()
      });
  }

  /**
   * Pauses like pause() and schedules resume after pauseMillis; a null unit means pauseTime is
   * already in milliseconds. The returned future yields true once resume has run. If the channel
   * is no longer paused or is closed by then, resume throws and get reports it as an
   * ExecutionException.
   */
  @Override
  public synchronized Future<Boolean> pause(long pauseTime, TimeUnit unit) throws DaemonProcessException {
    try {
      if (!isOpen())
        throw new IllegalStateException("The channel " + getChannelId() + " is closed");
    } catch (ChannelException e) {
      throw new DaemonProcessException(e);
    }
    if (paused)
      throw new IllegalStateException("The channel " + getChannelId() + " is already paused");

    final long pauseMillis = unit == null ? pauseTime : TimeUnit.MILLISECONDS.convert(pauseTime, unit);

    if (LOG.isLoggable(Level.FINE))
      LOG.log(Level.FINE, "Pausing channel {0} on endpoint {1} for {2} milliseconds", new Object[] {
          getChannelId(), getEndPoint().getId(), pauseMillis
      });

    // cancel all running and future tasks
    for (Future<?> future : tasks.keySet()) {
      future.cancel(false);
    }

    // create a task for resuming the channel after waiting for the pause time
    final ScheduledFuture<Boolean> schedule = pushInputExecutor.schedule(new Callable<Boolean>() {

      @Override
      public Boolean call() throws DaemonProcessException {
        resume();
        return true;
      }
    }, pauseMillis, TimeUnit.MILLISECONDS);

    // The resume call cannot run before this assignment, because resume is synchronized on the
    // channel and this method still holds that lock.
    paused = true;

    if (LOG.isLoggable(Level.FINE))
      LOG.log(Level.FINE, "Paused channel {0} on endpoint {1} for {2} milliseconds", new Object[] {
          getChannelId(), getEndPoint().getId(), pauseMillis
      });

    return schedule;
  }

  /**
   * Schedules every task again. A task still finishing its run makes task.schedule throw
   * IllegalStateException, leaving the tasks before it scheduled and paused still true.
   */
  @Override
  public synchronized void resume() throws DaemonProcessException {
    try {
      if (!isOpen())
        throw new IllegalStateException("The channel " + getChannelId() + " is closed");
    } catch (ChannelException e) {
      throw new DaemonProcessException(e);
    }
    if (!paused)
      throw new IllegalStateException("The channel " + getChannelId() + " is not paused");

    if (LOG.isLoggable(Level.FINE))
      LOG.log(Level.FINE, "Resuming channel {0} on endpoint {1}", new Object[] {
          getChannelId(), getEndPoint().getId()
      });

    // schedule the tasks again
    for (InputTask task : tasks.values()) {
      task.schedule();
    }

    if (LOG.isLoggable(Level.FINE))
      LOG.log(Level.FINE, "Resumed channel {0} on endpoint {1}", new Object[] {
          getChannelId(), getEndPoint().getId()
      });

    paused = false;
  }

  @Override
  public boolean isPaused() throws DaemonProcessException {
    return paused;
  }

  /**
   * Reports stopped both before start and after close.
   */
  @Override
  public boolean isStopped() throws DaemonProcessException {
    try {
      return !isOpen() || !started;
    } catch (ChannelException e) {
      throw new DaemonProcessException(e);
    }
  }

  /**
   * A shut-down executor counts as closed, so an executor shut down elsewhere also makes this
   * channel report closed.
   */
  @Override
  public boolean isOpen() throws ChannelException {
    return super.isOpen() && !pushInputExecutor.isShutdown();
  }

  /**
   * One consumer: each run receives at most one message, then reschedules itself as a one-shot
   * delayed task. Fields shared with the channel's lifecycle methods are volatile or accessed
   * under this task's lock.
   */
  private class InputTask implements Runnable {

    private ChannelConsumptionStrategy consumptionStrategy;
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Count of consecutive expedited schedules, reset to 0 whenever the ordinary or failure
     * interval is chosen; changed only inside the synchronized schedule.
     */
    private int expedited;
    private volatile boolean closed = false;
    private volatile boolean running = false;
    /**
     * Thread executing run, or null between runs; lets doStop recognise a call made from this
     * task.
     */
    private volatile Thread currentThread;
    private final int taskId;

    public InputTask(ChannelConsumptionStrategy consumptionStrategy, int taskId) {
      if (consumptionStrategy == null) {
        throw new IllegalArgumentException("The consumptionStrategy cannot be null");
      }
      this.consumptionStrategy = consumptionStrategy;
      this.taskId = taskId;
    }

    /**
     * Entry used by start and resume: refuses a closed task or one with a run in progress or
     * pending, then schedules as a non-expedited, non-failure run.
     */
    public synchronized ScheduledFuture<?> schedule() {
      if (closed) {
        throw new IllegalStateException("The task has been closed and cannot be scheduled");
      }
      if (running || (scheduledFuture != null && !scheduledFuture.isDone())) {
        throw new IllegalStateException("The task cannot be rescheduled while it is running");
      }
      return schedule(false, false);
    }

    /**
     * False whenever the task is not running, since currentThread is then null.
     */
    public boolean isThisThread(Thread thread) {
      return thread.equals(currentThread);
    }

    public void close() throws ChannelException {
      this.closed = true;
      consumptionStrategy.close(PollingFilteredPushInputChannel.this);
    }

    /**
     * When its current schedule was cancelled, a run exits before taking a permit. Otherwise the
     * finally block rolls back an active transaction, reschedules unless cancelled, returns the
     * permit and restores the thread name, including after the returns in the catch blocks.
     */
    public void run() {
      
      // The task must hold its own future before its first run, so it is only ever run through
      // schedule(). The future is read under the lock that schedule() holds while it assigns it,
      // because a run with no delay can start before that assignment.
      synchronized (this) {
      if (scheduledFuture == null) {
        throw new IllegalStateException("This task can only be executed through its schedule method");
      }
      if (scheduledFuture.isCancelled()) {
        if (LOG.isLoggable(Level.FINE))
          LOG.log(Level.FINE, "Schedule is cancelled for channel {0} on endpoint {1} for task {2}.", new Object[] {
              getChannelId(), getEndPoint().getId(), taskId
          });
        return;
      }
      }
      boolean successfullyReceived = false;
      Message<?> message = null;
      boolean failure = false;
      String originalThreadName = null;

      try {
        // The polling time below covers waiting for a permit, beginning the transaction, the
        // preReceive filter and the receive itself.
        channelStatisticsSampler.incrementPollingCount();
        long startTime = System.nanoTime();
        
        // Blocks while all permits are held; doStop's tryAcquire competes for the same permits.
        runningConsumers.acquire();
        running = true;
        currentThread = Thread.currentThread();
        originalThreadName = Thread.currentThread().getName();
        // While running, the thread name is the endpoint name, channel id and task id joined by
        // underscores; finally restores the old name.
        Thread.currentThread().setName(getEndPoint().getName() + "_" + getChannelId() + "_" + taskId);
        beginTransaction();
        
        if (getFilterChain().preReceive()) {

          // A null message from either poll means nothing arrived and leads straight to
          // commitTransaction below.
          if (receiveTimeout > 0) {
            message = consumptionStrategy.poll(receiveTimeout, TimeUnit.MILLISECONDS, PollingFilteredPushInputChannel.this);
          }
          else if (receiveTimeout == 0) {
            message = consumptionStrategy.poll(PollingFilteredPushInputChannel.this);
          }
          else {
            message = consumptionStrategy.take(PollingFilteredPushInputChannel.this);
          }
        }
        else {
          if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE,
                "Filter returned false on preReceive causing input channel {0} on endpoint {1} to skip a receive", new Object[] {
                    getChannelId(), getEndPoint().getName()
                });
          }
        }
        channelStatisticsSampler.incrementPollingTime(System.nanoTime() - startTime, TimeUnit.NANOSECONDS);

        // dispatch catches every throwable from delivery; its false result is what keeps
        // commitTransaction from running.
        if (message != null) {
          successfullyReceived = dispatch(message);
        }
        // a failed dispatch is not committed, so the transaction is rolled back afterwards
        if (message == null || successfullyReceived) {
          commitTransaction();
        }

      } catch (InterruptedException e) {
        // An interrupted permit wait or receive ends the run without calling any error handler;
        // finally still rolls back and reschedules, with failure still false.
        if (LOG.isLoggable(Level.FINER))
          LogUtil.log(LOG, Level.FINER, "Receive interrrupted on channel {0} for endpoint {1} in task {2}.", new Object[] {
              getChannelId(), getEndPoint(), taskId
          }, e, getClass(), "run");
        return;
      } catch (ChannelFilterException e) {

        // Filter exceptions are wrapped in a ChannelException with this channel's id before
        // reaching onChannelException; failure makes the next poll wait failurePollingInterval.
        failure = true;
        new ExecutionContainer<Void>(Level.SEVERE, MESSAGE_ERROR_HANDLER_FAILURE_MSG, new Object[] {
            getChannelId(), getEndPoint().getName()
        }) {

          @Override
          public Void getDefaultValue() {
            return null;
          }
        }.runInContainer(new Callable<Void>() {

          @Override
          public Void call() {
            messageHandler.getMessageErrorHandler().onChannelException(new ChannelException(getChannelId(), e));
            return null;
          }
        });
        return;
      } catch (ChannelException e) {
        
        // Other channel exceptions reach onChannelException as they are.
        failure = true;
        new ExecutionContainer<Void>(Level.SEVERE, MESSAGE_ERROR_HANDLER_FAILURE_MSG, new Object[] {
            getChannelId(), getEndPoint().getName()
        }) {

          @Override
          public Void getDefaultValue() {
            return null;
          }
        }.runInContainer(new Callable<Void>() {

          @Override
          public Void call() {
            messageHandler.getMessageErrorHandler().onChannelException(e);
            return null;
          }
        });
        return;
      } catch (final TransactionContextException e) {
        // Begin or commit failed. If a message was received, the error handler returns true and
        // SEVERE logging is on, the failure is only logged. In every other case it goes to
        // onChannelException, and rollback still follows in finally.
        failure = true;
        final Message<?> result = message;
        new ExecutionContainer<Void>(Level.SEVERE, MESSAGE_PROCESSING_ERROR_HANDLER_FAILURE_MSG, new Object[] {
            getChannelId(), getEndPoint().getName(), result
        }) {

          @Override
          public Void getDefaultValue() {
            return null;
          }
        }.runInContainer(new Callable<Void>() {

          @Override
          public Void call() {
            if (result == null
                || !messageHandler.getMessageErrorHandler().onMessageProcessingError(result, e)
                || !LOG.isLoggable(Level.SEVERE)) {
              messageHandler.getMessageErrorHandler().onChannelException(new ChannelException(getChannelId(), e));
            } else {
              LogUtil.log(LOG, Level.SEVERE, MESSAGE_ERROR_HANDLER_TRUE_IN_TRANSACTION_MSG, new Object[] {
                  getChannelId(), getEndPoint(), taskId
              }, e, getClass(), "call");
            }
            return null;
          }
        });
        return;
      } catch (final Throwable t) {
        // Any other throwable follows the same rule, except it is wrapped in an Exception for
        // onMessageProcessingError and passed unwrapped to onException.
        failure = true;
        
        final Message<?> result = message;

        new ExecutionContainer<Void>(Level.SEVERE, MESSAGE_PROCESSING_ERROR_HANDLER_FAILURE_MSG, new Object[] {
            getChannelId(), getEndPoint().getName(), result
        }) {

          @Override
          public Void getDefaultValue() {
            return null;
          }
        }.runInContainer(new Callable<Void>() {

          @Override
          public Void call() {
            if (result == null
                || !messageHandler.getMessageErrorHandler().onMessageProcessingError(result, new Exception(t))
                || !LOG.isLoggable(Level.SEVERE)) {
              messageHandler.getMessageErrorHandler().onException(t);
            } else {
              LogUtil.log(LOG, Level.SEVERE, MESSAGE_ERROR_HANDLER_TRUE_IN_TRANSACTION_MSG, new Object[] {
                  getChannelId(), getEndPoint(), taskId
              }, t, getClass(), "call");
            }
            return null;
          }
        });
        return;
      } finally {
        try {
          // Rollback runs before rescheduling, so the endpoint's transaction is finished before
          // the next run of this task is scheduled.
          rollbackIfNecessary(message);
        } finally {
        	 // A successful receive asks for an expedited next poll, and failure for the failure
        	 // interval. A cancelled schedule leaves the task idle until resume schedules it.
        	 rescheduleIfRequired(successfullyReceived, failure);
        	 runningConsumers.release();
             running = false;
			currentThread = null;
			Thread.currentThread().setName(originalThreadName);
		}
    	
      }
    }

		/**
		 * Begins the endpoint's transaction only when it has one; the matching commit or rollback
		 * happens later in the same run.
		 */
		private void beginTransaction() throws TransactionContextException {
			if( hasTransactionContext() ) {
				getEndPoint().getTransactionContext().begin();
			}
		}
		
		/**
		 * Skips the commit when the thread is interrupted, for instance by doStop's cancel(true),
		 * leaving the transaction active so rollbackIfNecessary rolls it back.
		 */
		private void commitTransaction() throws TransactionContextException {
			if( hasTransactionContext() ) { 
				if( !Thread.currentThread().isInterrupted() ) {
					getEndPoint().getTransactionContext().commit();
				}
			}
		}

		/**
		 * Rolls back only when the status is ACTIVE; errors are logged by the container with the
		 * message for context and never thrown. The interrupt flag is cleared during rollback and
		 * restored afterwards, so a pending interrupt does not reach the rollback call.
		 */
		private void rollbackIfNecessary(final Message<?> message) {
			new ExecutionContainer<Void>( Level.SEVERE, ROLLBACK_FAILURE_ERROR_MESSAGE, new Object[] { getChannelId(), getEndPoint().getName(), message} ) {
				public Void getDefaultValue() { return null; }
			}.runInContainer(new Callable<Void>() {
				@Override
				public Void call() throws TransactionContextException {
					boolean interrupted = Thread.interrupted();
					try {
						if( hasTransactionContext() ) { 
							if( getEndPoint().getTransactionContext().getStatus() == TransactionContext.TransactionContextStatus.ACTIVE ) {
								if( LOG.isLoggable(Level.FINE) ) {
									LOG.log(Level.FINE, "Rollback the transaction on channel {0} for endpoint {1} in task {2} ", new Object[]{getChannelId(), getEndPoint().getId(), taskId});
								}
								getEndPoint().getTransactionContext().rollback();
							}
						}
					} finally {
						if( interrupted ) {
							Thread.currentThread().interrupt();
						}	
					}
					return null;
				}
			});
		}

    /**
     * Checks the future of the run now ending; pause and doStop cancel it, which is how they keep
     * a running task from scheduling itself again.
     */
    private synchronized void rescheduleIfRequired(boolean successfullyReceived, boolean failure) {
      if (!scheduledFuture.isCancelled()) {
        schedule(successfullyReceived, failure);
      }
    }

    /**
     * Picks the next delay. Failure resets the count and uses failurePollingInterval. Otherwise
     * the expedited delay is used while fewer than maxExpeditedIterations have run, either because
     * this run received a message and minPollingInterval is not negative, or because a streak is
     * below minExpeditedIterations. Example with min 3 and max 5: a receive makes the count 1, two
     * empty polls still expedite (2, 3), then the next empty poll uses pollingInterval and resets
     * to 0.
     */
    private synchronized ScheduledFuture<?> schedule(boolean expedite, boolean failure) {

      // schedule the next task
      long interval;
      if (failure) {
        expedited = 0;
        interval = failurePollingInterval;
      } else if (((expedited > 0 && expedited < minExpeditedIterations) || (expedite && minPollingInterval >= 0))
                 && expedited < maxExpeditedIterations) {
        expedited++;
        interval = minPollingInterval;
      } else {
        expedited = 0;
        interval = pollingInterval;
      }
      // Only the latest scheduled run is kept; the wrapper returned below reads this field under
      // the task lock.
      scheduledFuture = pushInputExecutor.schedule(this, interval, TimeUnit.MILLISECONDS);
      return new InputTaskFuture(this);
    }

    /*
     * In order for pause to pause, we need to return a ScheduledFuture that is synchronized to the same lock on
     * which the scheduledFuture assignments occur so that no operations can be done with it when it is null
     * or anything weird like that.
     */
    private class InputTaskFuture implements ScheduledFuture<Object> {

      /**
       * The owning InputTask, whose monitor guards scheduledFuture.
       */
      private Object lock;

      public InputTaskFuture(Object lock) {
        if (lock == null) {
          throw new IllegalArgumentException("The lock cannot be null");
        }
        this.lock = lock;
      }

      /**
       * Each method forwards to whichever run is scheduled at the moment of the call, not the one
       * scheduled when this wrapper was created.
       */
      public long getDelay(TimeUnit unit) {
        synchronized (lock) {
          return scheduledFuture.getDelay(unit);
        }
      }

      public int compareTo(Delayed o) {
        synchronized (lock) {
          return scheduledFuture.compareTo(o);
        }
      }

      public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (lock) {
          return scheduledFuture.cancel(mayInterruptIfRunning);
        }
      }

      public boolean isCancelled() {
        synchronized (lock) {
          return scheduledFuture.isCancelled();
        }
      }

      public boolean isDone() {
        synchronized (lock) {
          return scheduledFuture.isDone();
        }
      }

      public Object get() throws InterruptedException, ExecutionException {
        synchronized (lock) {
          return scheduledFuture.get();
        }
      }

      public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        synchronized (lock) {
          return scheduledFuture.get(timeout, unit);
        }
      }

    }
  }

  /**
   * Runs a callable and turns any throwable into a log entry at the given level plus
   * getDefaultValue, so error-handling code in dispatch and run does not throw.
   */
  private static abstract class ExecutionContainer<T> {
    
    private final String errorMessage;
    private final Object[] errorArgs;
    private Level level;

    public ExecutionContainer(Level level, String errorMessage, Object[] errorArgs) {
      if (level == null) {
        throw new IllegalArgumentException("The level cannot be null");
      }
      this.level = level;
      if (errorMessage == null) {
        throw new IllegalArgumentException("The errorMessage cannot be null");
      }
      this.errorMessage = errorMessage;
      if (errorArgs == null) {
        throw new IllegalArgumentException("The errorArgs cannot be null");
      }
      this.errorArgs = errorArgs;
    }

    public T runInContainer(Callable<T> contained) {
      // The interrupt flag is cleared for the call and restored afterwards, so handler or rollback
      // code runs without a pending interrupt while the caller's interrupt is kept.
      boolean interrupted = Thread.interrupted();
      try {
        return contained.call();
      } catch (Throwable t) {
        try {
          if (LOG.isLoggable(level)) {
            LogUtil.log(LOG, level, errorMessage, errorArgs, t, getClass(), "runInContainer");
          }
        } catch (Throwable t2) {
          // If the bundle-based LogUtil call itself fails, the key is logged with the original
          // throwable through the logger directly.
          if (LOG.isLoggable(level)) {
            LOG.log(level, errorMessage, t);
          }
        }
      } finally {
        if (interrupted) {
          Thread.currentThread().interrupt();
        }
      }
      // Reached only after a throwable; a normal return leaves through the try.
      return getDefaultValue();
    }

    public abstract T getDefaultValue();
  }

  /**
   * Supplies a fresh strategy for each consumer in start; its EndPointException aborts start.
   */
  public static interface ChannelConsumptionStrategyBuilder {
    
    public ChannelConsumptionStrategy buildConsumptionStrategy() throws EndPointException;
  }
}
