package com.obbenor.perimeter.dispatcher;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;

import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.net.SelectableChannel;
import com.obbenor.perimeter.net.SelectionKey;

import java.util.Date;

/**
 * A scheduler of timers and I/O events that usually runs in its own thread.
 */
public interface Dispatcher extends Scheduler {
	/** Is this dispatcher running? */
	boolean isRunning();

	/** Current state of the dispatcher. */
	String getState();

	/**
	 * Block until the Dispatcher has been started and is running.
	 *
	 * @throws InterruptedException
	 *           If interrupted while waiting.
	 */
	void waitForRunning() throws InterruptedException;

	/**
	 * Registers an IPAgent for a SelectableChannel and interest ops.
	 *
	 * @param ipAgent
	 *          The agent to be notified on selection.
	 * @param channel
	 *          The channel to register.
	 * @param interestOps
	 *          Requested interest ops after the registration.
	 *
	 * @return new SelectionKey
	 */
	SelectionKey register(IPAgent ipAgent, SelectableChannel channel,
		int interestOps) throws ClosedPlatformException;

	/**
	 * Start the dispatcher thread.
	 */
	public void startDispatcherThread();

	/**
	 * Causes the next select of this dispatcher to return promptly.
	 */
	public void wakeup();

	/**
	 * Runs the callable and returns a result that is filled in once it completes.
	 */
	public FutureResult submit(Callable callable);

	/**
	 * Run a command at a specific time.
	 *
	 * @param dueTime
	 *          When to run the command.
	 * @param command
	 *          What to run.
	 */
	public void executeAt(Date dueTime, Runnable command);

}
