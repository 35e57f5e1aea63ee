package com.ibm.b2b.storage.core.utils;

import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;

import java.util.concurrent.ExecutorService;

/**
 * Holds a registered CompletionHandler together with a pending result or exception
 * and delivers them to the handler when completion is signalled.
 *
 * @param <Result_Type> Type of successful result to cache
 */
public class CompletionSignaler<Result_Type> {

	public CompletionSignaler(ExecutorService executorService) {
		if (executorService==null) throw new IllegalArgumentException("null ExecutorService not allowed in CompletionSignaler constructor");
		this.executorService = executorService;
	}
	
	/**
	 * Signal that an async IO operation has completed.
	 * Invokes the registered CompletionHandler, if any, with the pending exception or result,
	 * and clears all pending state.
	 */
	public void signalCompletion() {
		// State is copied and cleared before the handler runs, so the handler can register again
		// without hitting CompletionPendingException.
		final Object localAttachment;
		final CompletionHandler<Result_Type, Object> localHandler;
		final Result_Type localResult;
		final Exception localException;
		final boolean localResultSet;
		synchronized (this) {
			localAttachment = attachment;
			localHandler = handler;
			localResult = result;
			localException = exception;
			localResultSet = resultWasSet;
			attachment = null;
			handler = null;
			result = null;
			exception = null;
			resultWasSet = false;
		}
		if (localHandler != null) {
			// An exception takes priority over a result that was also set.
			if (localException!=null) {
				localHandler.failed(localException, localAttachment);
			}
			else if (localResultSet) {				
				localHandler.completed(localResult, localAttachment);
			} else {
				// Thrown only when a handler is registered but nothing is pending; with no
				// handler, a signal is silently dropped and its pending state lost.
				throw new IllegalStateException("Completion signalled with no result pending");
			}
		}
	}
	
	public synchronized void registerCompletionInterest(Object completionAttachment, CompletionHandler<Result_Type, Object> completionHandler) {
		// Only one handler may be registered at a time.
		if (handler != null) throw new CompletionPendingException();
		this.attachment = completionAttachment;
		this.handler = completionHandler;
	}

	public synchronized void setPendingResult(final Result_Type pendingResult) {
		this.result = pendingResult;
		this.resultWasSet = true;
	}

	/**
	 * Unlike setPendingResult, this also schedules delivery.
	 */
	public void setException(Exception e) {
		synchronized (this) {
			this.exception = e;
		}
		scheduleCompletionSignal();
	}

	public void scheduleCompletionSignal() {
		// Delivery runs on the executor, not on the caller's thread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				signalCompletion();
			}
		});
		
	}

	public synchronized boolean isInterestRegistered() {
		return handler!=null;
	}

	private final ExecutorService executorService;
	
	private Object attachment = null;
	private Exception exception = null;
	private CompletionHandler<Result_Type, Object> handler = null;
	private Result_Type result = null;
	private boolean resultWasSet;
}
