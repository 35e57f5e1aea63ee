package com.obbenor.perimeter.dispatcher;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.scheduler.TaskNode;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.net.SelectableChannel;
import com.obbenor.perimeter.net.SelectionKey;
import com.obbenor.perimeter.net.Selector;
import com.obbenor.perimeter.util.LinkedQueueFixed;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.SynchronizedState;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Date;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Base for a single-threaded dispatcher: one thread alternates between blocking for IO, running IO
 * and draining its task queues, and all other threads hand work to it through submit or the
 * execute methods.
 */
public abstract class AbstractDispatcher implements Dispatcher {

    protected static final Logger LOG = PlatformFactory.getLogger();
    private static final String CLASS_NAME = "AbstractDispatcher";
    private static final int DEFAULT_DELAYED_QUEUE_SIZE = 31415;

    /**
     * Read once in the constructor; it is only the initial capacity of the delayed queue, which
     * still grows as tasks are added.
     */
    protected int delayedQueueSize = DEFAULT_DELAYED_QUEUE_SIZE; // increaseable via config
    protected final SynchronizedState state;
    protected PriorityBlockingQueue<TaskNode> delayedTaskQueue;
    protected LinkedQueueFixed asapTaskQueue;
    protected String name;
    protected boolean insideRunIo;

    private static final ThreadGroup dispatcherThreadGroup = new ThreadGroup("PS Dispatchers");

    private static final int SIXTY_SECONDS_IN_MSEC = (60 * 1000);

    public AbstractDispatcher() {
        this("Dispatcher");
    }

    public AbstractDispatcher(String name) {
        this.name = name;
        state = new SynchronizedState(name);
        delayedQueueSize = Configuration.getInstance().getIntProperty("delayed.event.queue.size",
                DEFAULT_DELAYED_QUEUE_SIZE);
        LOG.debug("AbstractDispatcher: Delayed event queue size is: " + delayedQueueSize);
    }

    public boolean isRunning() {
        return state.isRunning();
    }

    public boolean isStopped() {
        return state.isStopped();
    }

    public String getState() {
        return state.getStateString();
    }

    public void waitForRunning() throws InterruptedException {
        state.waitForRunning();
    }

    /** Registers a channel with this dispatcher's selector for the given interest ops. **/
    public final SelectionKey register(final IPAgent agent, final SelectableChannel chan, final int interestOps)
            throws ClosedPlatformException {
        final Selector sel = getSelector();

        // The registration runs on the dispatcher thread, so the selector is only touched by its
        // own thread.
        Callable c = new Callable() {

            public Object call() throws ClosedPlatformException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Dispatcher.register.call()");
                }
                return chan.register(sel, interestOps, agent);
            }
        };

        FutureResult result = submit(c);
        // Blocks the caller until the dispatcher has run the registration; on the dispatcher
        // thread itself SafeResult runs it inline instead of waiting on itself.
        return (SelectionKey) getResultOrCPE(result);
    }

    public void startDispatcherThread() {
        state.toStarting();

        // A one-element array lets the runnable reach the Thread object that is created after it.
        final Thread[] thda = new Thread[1];
        // thda is needed because runnable needs to access the thread it will run in

        // create the runnable that will run in the new thread
        Runnable r = new Runnable() {

            public void run() {
                try {
                    // The queues are created on the new thread before the state turns to running,
                    // so waitForRunning guarantees they exist. A submit before that point hits
                    // null queues.
                    delayedTaskQueue = new PriorityBlockingQueue<>(delayedQueueSize);
                    asapTaskQueue = new LinkedQueueFixed();
                    state.toRunning(thda[0]);
                    doRun();
                } catch (Throwable th) {
                    LOG.error("Throwable in Dispatcher run loop.  *** THIS DISPATCHER WILL EXIT ***", th);
                    StringWriter out = new StringWriter();
                    th.printStackTrace(new PrintWriter(out));
                    LOG.error("Trace: " + out);

                    // YES -- let it die.  NO recovery!
                } finally {
                    // Any exit from the loop, normal or by Throwable, ends in the stopped state,
                    // so waitForStopped in shutdown always returns.
                    state.forceStopped();
                }
            }
        };

        // create and start the new thread
        thda[0] = new Thread(dispatcherThreadGroup, r, name);
        thda[0].start();

        // now wait for the new thread to enter the running state.
        try {
            // If this wait is interrupted, the method returns while the dispatcher may still be
            // starting.
            state.waitForRunning();
        } catch (InterruptedException ie) {
            // ignore it
            LOG.warn("AbstractDispatcher.startDispatcherThread(): InterruptedException ignored.");
        }
    }

    /** This method will block until the dispatcher is stopped. **/
    public final void shutdown() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("AbstractDispatcher.shutdown() called");
        }

        state.toStopping();
        // Wakes a blocked select so the loop rechecks its state and sees the stop request.
        wakeup();

        // this code is here in-case the caller called shutdown from inside
        // this dispatcher's thread. In this case waiting for the stop would
        // cause the thread to block on itself. To prevent this we check to
        // see if the current thread is in fact the dispatcher thread if it is,
        // we don't block.

        Thread dthread = state.getThread();

        if (dthread == null && !state.isStopped()) {
            LOG.warn("Thread is null with state: " + state.getStateString());
        }

        if (dthread != null && LOG.isDebugEnabled()) {
            LOG.debug("Thread = " + dthread.getName() + " currentThread = " + Thread.currentThread().getName());
        }
        // Waiting on the dispatcher's own thread would deadlock, so a call from that thread
        // returns without waiting.
        if (dthread != null && Thread.currentThread() != state.getThread()) {
            try {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("AbstractDispatcher.shutdown() waiting for shutdown.");
                }
                state.waitForStopped();
            } catch (InterruptedException ie) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("wait for shutdown interrupted.");
                }
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("AbstractDispatcher.shutdown() In my thread... not waiting for shutdown.");
            }
        }
    }

    public final FutureResult submit(Callable task) {
        if (task == null) {
            throw new IllegalArgumentException("Cannot submit a null task object to the queue.");
        }

        // A run time of 0 sends the task to the asap queue; any other value is an absolute epoch
        // time in milliseconds.
        SafeResult result = new SafeResult(0, task, this); // 0 means: runASAP please!
        TaskNode node = result.getTask();
        internalSubmit(node);
        return result;
    }

    public final void submit(Runnable task) {
        if (task == null) {
            throw new IllegalArgumentException("Cannot submit a null task object to the queue.");
        }

        TaskNode node = new TaskNode(0, task, this);
        // 0 means: runASAP please!
        internalSubmit(node);
    }

    public void executeAt(Date when, Runnable task) {
        // An epoch time of exactly 0 would be taken as an asap task.
        TaskNode node = new TaskNode(when.getTime(), task, this);
        internalSubmit(node);
    }

    public TaskNode executeAfter(long delayMilliseconds, Runnable task) {
        // The returned node is the handle for removeTask. For example, a delay of 500 at now=1000
        // gives a run time of 1500.
        TaskNode node = new TaskNode(System.currentTimeMillis() + delayMilliseconds, task, this);
        internalSubmit(node);
        return node;
    }

    public void removeTask(TaskNode task) {
        // Only delayed tasks can be removed; asap tasks, or tasks already taken off the queue, are
        // just logged.
        if (!delayedTaskQueue.remove(task)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Task not in delayedTaskQueue, not removed.");
            }
        }
    }

    private void internalSubmit(TaskNode task) {
        if (task.getWhenToRun() == 0) {
            internalSubmitASAP(task);
        } else {
            internalSubmitDelayed(task);
        }
    }

    private void internalSubmitASAP(TaskNode task) {
        // A single read of the state so that the check and the log message agree. Submission still
        // goes ahead when the dispatcher is not running, and such a task may never run.
        int stateSnap = state.get(); // just one to keep it unchanged in this method!
        // 2 = running, 1 = starting
        if (stateSnap != 2 && stateSnap != 1) {
            LOG.warn("AbstractDispatcher.internalSubmit(): dispatcher thread not running.");
        }

        boolean queued = false;
        while (!queued) {
            try {
                // A zero timeout means no waiting; a refused offer throws instead of retrying, and
                // the loop only repeats after an interrupt.
                if (!asapTaskQueue.offer(task, 0)) {
                    throw new RuntimeException("Cannot submit the given task to the asap queue");
                }
                queued = true;
            } catch (InterruptedException ie) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Interupted during asapTaskQueue.put().");
                }
            }
        }
        // Wakes the selector so the new task runs without waiting out the block time.
        wakeup();
    }

    private void internalSubmitDelayed(TaskNode task) {
        int stateSnap = state.get(); // just one to keep it unchanged in this method!
        // 2 = running, 1 = starting
        if (stateSnap != 2 && stateSnap != 1) {
            LOG.warn("AbstractDispatcher.internalSubmit(): dispatcher thread not running.");
        }

        boolean queued = false;
        // The loop exits only after the task is queued; a ClassCastException or
        // NullPointerException from offer is logged and passed on to the caller.
        while (!queued) {
            try {
                if (!delayedTaskQueue.offer(task, 0, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("Cannot submit the given task to the delayed task queue");
                }
                queued = true;
            } catch (ClassCastException ce) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ClassCastException during delayedTaskQueue.put().");
                }
                throw ce;
            } catch (NullPointerException ne) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("NullPointerException during delayedTaskQueue.put().");
                }
                throw ne;
            }
        }
        wakeup();
    }

    private Object getResultOrCPE(FutureResult result) throws ClosedPlatformException {
        Object answer = null;

        boolean haveresult = false;
        // Interrupts are swallowed and the wait starts again, so this returns only with a result
        // or an exception.
        while (!haveresult) {

            try {
                answer = result.get();
                haveresult = true;
            } catch (InterruptedException ie) {
                // do nothing
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ClientIPAgent.connect() -- InteruptedException ignored.");
                }
            } catch (InvocationTargetException ite) {
                Throwable cause = ite.getTargetException();
                if (LOG.isDebugEnabled()) {
                    LOG.debug(cause);
                }
                // A closed platform is rethrown as a fresh ClosedPlatformException; any other
                // cause is wrapped unchecked.
                if (cause instanceof ClosedPlatformException) {
                    throw new ClosedPlatformException();
                } else {
                    throw new UndeclaredThrowableException(cause);
                }
            }
        }

        return answer;
    }

    /** Runs selector/TCP and other tasks **/
    protected void doRun() throws IOException {
        this.insideRunIo = false;
        // An exception in one pass is logged and the loop goes on; only a state change ends it.
        while (state.isRunning()) {
            try {
                long msecs = getBlockTime();
                // A block time of 0 skips blocking, so pending tasks run at once.
                if (msecs > 0) {
                    block(msecs);
                }
                callRunIo();
                runTasks();
            } catch (Exception e) {
                LOG.error("Exception in Dispatcher run loop.", e);
            }
        }
        finishShutdown();
    }

    protected void finishShutdown() {}

    private void callRunIo() {
        // Guards against runIo being reentered from work it triggers on the same thread.
        if (!insideRunIo) {
            try {
                insideRunIo = true;
                runIo();
            } finally {
                insideRunIo = false;
            }
        }
    }

    /** Runs all tasks that are ready to be processed. **/
    protected void runTasks() {
        // Keeps running tasks until none is ready, including tasks queued by the tasks it ran. It
        // stops early only when the state leaves running.
        for (TaskNode node = getNextReadyTask(); node != null; node = getNextReadyTask()) {
            // Run it.
            node.run();
        }
    }

    private TaskNode getNextReadyTask() {
        if (!state.isRunning()) {
            return null;
        }

        // asap tasks go first
        try {
            // Asap tasks always run before due delayed tasks.
            TaskNode node = (TaskNode) asapTaskQueue.poll(0);
            if (node != null) {
                return node;
            }
        } catch (InterruptedException ie) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("AbstractDispatcher.getNextReadyTask(): interrupted.");
            }
            return null;
        }

        // if asapTaskQueue did not have anything, let's see what delayedTaskQueue has
        long now = System.currentTimeMillis();

        // peek to see if we even have anything
        TaskNode node = delayedTaskQueue.peek();
        if (node == null) {
            return null;
        }

        long when = node.getWhenToRun();
        // The queue is ordered by TaskNode, so the run time at the head is taken as the earliest
        // one.
        if (when > now) {
            return null; // no task is ready to run, task time is in future
        }

        // the head of the queue is due, take it off the queue
        try {
            // Only the dispatcher thread polls, so the head seen by peek is the node taken here,
            // unless removeTask removed it in between.
            node = delayedTaskQueue.poll(0, TimeUnit.MILLISECONDS);
            return node;
        } catch (InterruptedException ie) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("AbstractDispatcher.getNextReadyTask(): interrupted.");
            }
            return null;
        }
    }

    public Scheduler getGatedScheduler() {
        return this;
    }

    /** Returns how long to block waiting for IO before the next task is due. **/
    protected long getBlockTime() {
        // Without pending tasks the block is capped at 60 seconds; for example, a task due at
        // now+1500 gives a block of 1500.
        long bt = SIXTY_SECONDS_IN_MSEC;

        if (!asapTaskQueue.isEmpty()) {
            return 0; // we need to run those ASAP!
        }

        Object first = delayedTaskQueue.peek();
        if (first != null) {
            long now = System.currentTimeMillis();
            long when = ((TaskNode) first).getWhenToRun();
            if (when > now) {
                bt = when - now;
            } else {
                bt = 0; // no need to block -- we should run now
            }
        }
        return bt;
    }

    public static ThreadGroup getThreadGroup() {
        return dispatcherThreadGroup;
    }

    protected abstract void runIo();

    protected abstract void block(long msecs) throws IOException;

    public abstract void wakeup();

    protected abstract Selector getSelector();

    /**
     * A future that can be read on the dispatcher thread: there it runs its own task inline rather
     * than waiting for a loop that cannot run.
     */
    private class SafeResult extends FutureResult {

        private final TaskNode myTask;

        public SafeResult(long when, Callable c, Scheduler scheduler) {
            Runnable r = setter(c);
            myTask = new TaskNode(when, r, scheduler);
        }

        public Object get() throws InterruptedException, InvocationTargetException {
            yieldUntilReady();
            return super.get();
        }

        public Object timedGet(long msec) throws TimeoutException, InterruptedException, InvocationTargetException {
            yieldUntilReady();
            return super.timedGet(msec);
        }

        public InvocationTargetException getException() {
            yieldUntilReady();
            return super.getException();
        }

        public boolean isReady() {
            this.yield();
            return super.isReady();
        }

        public Object peek() {
            this.yield();
            return super.peek();
        }

        public TaskNode getTask() {
            return myTask;
        }

        /** Runs the task directly when called on the dispatcher thread (or when there is none). **/
        private boolean yield() {

            // With no dispatcher thread, the task also runs on the caller.
            Thread thd = state.getThread();
            if (thd != null && thd != Thread.currentThread()) {
                return false;
            }

            // the task wraps setter(c), so running it sets this result
            myTask.run();
            return true;
        }

        private void yieldUntilReady() {
            // Off the dispatcher thread it falls through to a normal blocking wait. On it, the
            // task has just run, so a missing result means the callable did not complete.
            if (!this.yield() || super.isReady()) return;
            
            String msg = CLASS_NAME + "$ SafeResult.yieldUntilReady(): no result.";
            LOG.error(msg);
            throw new RuntimeException(msg);
            
        }

    }
}
