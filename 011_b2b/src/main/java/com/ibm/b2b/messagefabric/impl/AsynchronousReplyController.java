package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MultiMessageHandler;
import com.ibm.b2b.messagefabric.RequestCompletionStrategy;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class to drive a request reply interaction with a completion strategy
 */
public class AsynchronousReplyController implements ReplyController {
	/**
	 * Logger for this class
	 */
	private static final Logger LOG = Logger.getLogger(AsynchronousReplyController.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

	/**
	 * The correlationId that identifies all replies
	 */
	private final String correlationId;

	/**
	 * The request message that initiated this Request/Reply
	 */
	private final Message<?> request;

	/**
	 * The message handler that is invoked when the request is complete.
	 */
	private final MultiMessageHandler messageHandler;

	/**
	 * The strategy for determining if this request is considered complete
	 */
	private final RequestCompletionStrategy strategy;

	/**
	 * The callback that is invoked when a timeout occurs.
	 */
	private final OnTimeout timeoutCallback;

	/**
	 * An executor used to schedule timeouts
	 */
	private final ScheduledExecutorService timeoutExecutor;

	/**
	 * The queue used by the timeoutExecutor, from which cancelled timeouts are removed
	 */
	private final BlockingQueue<Runnable> timeoutQueue;

	/**
	 * The future for the timeout execution.  This is used to cancel any timeouts if the
	 * request completes normally.
	 */
	private volatile ScheduledFuture<?> timeoutFuture;


	/**
	 * Whether this has been completed yet.
	 */
	private boolean _complete;

	/**
	 * The list of replies that have thus far been received.
	 */
	private final List<Message<?>> replyList;

	/**
	 * Creates a new controller.
	 * 
	 * @param request
	 *            The message that initiated the request.  Cannot be null.
	 * @param correlationId
	 *            The correlationId uniquely identifies replies to the given
	 *            request.  Cannot be blank.
	 * @param strategy
	 *            The strategy that determines when a request is considered
	 *            complete based on the replies.  Cannot be null.
	 * @param messageHandler
	 *            The message handler that is invoked when the request is
	 *            complete. Cannot be null.
	 * @param onTimeout
	 *            The command that is invoked when a timeout occurs.  May be null.
	 * @param timeoutExecutor
	 *            The executor which is used to schedule timeouts.  Cannot be null.
	 * @param timeoutQueue
	 *            The queue used by the timeoutExecutor.  Used to properly cancel
	 *            any timeout.  Cannot be null.
	 */
	public AsynchronousReplyController(final Message<?> request,
			final String correlationId,
			final RequestCompletionStrategy strategy,
			final MultiMessageHandler messageHandler,
			final OnTimeout onTimeout,
			final ScheduledExecutorService timeoutExecutor,
			final BlockingQueue<Runnable> timeoutQueue) {
		// Copy-on-write, because onReceipt adds non-completing replies outside the lock while the
		// handler or the timeout path may be reading the list.
		replyList = new CopyOnWriteArrayList<Message<?>>();
		if (request == null)
			throw new IllegalArgumentException("The request cannot be null");
		this.request = request;
		if (strategy == null)
			throw new IllegalArgumentException("The strategy cannot be null");
		this.strategy = strategy;
		// Blank means null, empty or whitespace only; for example "  " is rejected.
		if (StringUtils.isBlank(correlationId))
			throw new IllegalArgumentException("The correlationId cannot be blank");
		this.correlationId = correlationId;
		if (messageHandler == null)
			throw new IllegalArgumentException("The messageHandler cannot be null");
		this.messageHandler = messageHandler;
		if (timeoutExecutor == null)
			throw new IllegalArgumentException("The timeoutExecutor cannot be null");
		this.timeoutExecutor = timeoutExecutor;
		if (timeoutQueue == null)
			throw new IllegalArgumentException("The timeoutQueue cannot be null");
		this.timeoutQueue = timeoutQueue;
		// The timeout callback is the only optional argument and may be null.
		this.timeoutCallback = onTimeout;
	}

	/**
	 * @return The correlationId that identifies all replies
	 */
	@Override
	public String getCorelationId() {
		return this.correlationId;
	}

	/**
	 * Runs on the timeout executor thread. It holds the same lock as onReceipt, so a timeout and a
	 * completion cannot both report.
	 */
	private synchronized void processTimeout() throws MessageHandlingException {
		// timeoutFuture is always set here, because this method only runs from the task stored in
		// it. A completion that cancelled the task just before it ran makes this return.
		if (_complete || timeoutFuture.isCancelled())
			return;
		try {
			// The error handler gets a snapshot of the replies, so any later additions do not show
			// in the exception.
			messageHandler.getMessageErrorHandler().onException(
					new RequestTimeOutException(correlationId, request, new CopyOnWriteArrayList<Message<?>>(replyList)));
			// This is set only if onException returns normally. If it throws, the request stays
			// incomplete, but the finally block still runs the callback.
			_complete = true;
		} finally {
			if (timeoutCallback != null)
				timeoutCallback.call();
		}
	}

	/**
	 * Called when a message is received.  The message will be added
	 * to the list of replies and tested for completion of the request.
	 * If the request is complete then the messageHandler will be notified.
	 * @param reply
	 *            The reply message
	 * @return true if the requst is complete
	 * @throws MessageHandlingException
	 */
	@Override
	public boolean onReceipt(final Message<?> reply) throws MessageHandlingException {
		// The strategy is asked outside the lock, so it may see replies in parallel and must
		// tolerate concurrent calls.
		if (strategy.onReceipt(request, reply)) {
			synchronized (this) {
				if (!_complete) {
					// Marked complete before the handler runs, so a late reply or timeout hits the
					// complete branch even if onMessages throws.
					this._complete = true;
					cancelTimeout();
					// The completing reply is added only under the lock and only on first
					// completion. Non-completing replies are added after the check, without the
					// lock.
					replyList.add(reply);
					messageHandler.onMessages(replyList);
				} else {
					if (LOG.isLoggable(Level.FINE)) {
						LOG.log(Level.FINE, "A message was returned after the request was considered complete and thus was not part of the result {0}", reply);
					}
				}
			}
			// Returns true even when the request was already complete, so a true result does not
			// mean this reply was delivered.
			return true;
		}
		replyList.add(reply);
		return false;
	}

	private synchronized void cancelTimeout() {
		if (timeoutFuture != null) {
			// The task is taken out of the executor queue as well as cancelled, so cancelled
			// timeouts do not pile up in the queue until their delay expires.
			timeoutQueue.remove(timeoutFuture);
			timeoutFuture.cancel(false);
		}
	}

	/**
	 * Schedule a a timeout for some time in the future
	 * 
	 * @param timeout period to wait before generating a timeout in milliseconds
	 */
	public synchronized void scheduleTimeout(final long timeout) {
		// Does nothing once complete, so scheduling after completion is harmless. Scheduling a
		// second time throws instead.
		if (_complete)
			return;
		if (timeoutFuture != null)
			throw new IllegalStateException("A timeout was already scheduled");
		// The delay is in milliseconds; for example, 30000 fires after thirty seconds unless
		// cancelled first.
		timeoutFuture = timeoutExecutor.schedule(new TimeoutExecutor(this, messageHandler.getMessageErrorHandler()), timeout, TimeUnit.MILLISECONDS);
	}

	private static class TimeoutExecutor implements Runnable {
		private final AsynchronousReplyController controller;
		private final MessageErrorHandler messageErrorHandler;

		public TimeoutExecutor(final AsynchronousReplyController controller,
				final MessageErrorHandler messageErrorHandler) {
			if (controller == null)
				throw new IllegalArgumentException("The controller cannot be null");
			this.controller = controller;
			if (messageErrorHandler == null)
				throw new IllegalArgumentException("The messageErrorHandler cannot be null");
			this.messageErrorHandler = messageErrorHandler;
		}

		@Override
		public void run() {
			// Any throwable, including the handler's own failure, goes to the error handler
			// captured at scheduling time, so nothing escapes to the executor thread.
			try {
				controller.processTimeout();
			} catch (Throwable e) {
				messageErrorHandler.onException(e);
			}
		}
	}

	/**
	 * This narrows Callable.call to throw no checked exception, so processTimeout can call it in a
	 * finally block.
	 */
	public static interface OnTimeout extends Callable<Void> {
		public Void call();
	}

}
