package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.scheduler.TaskNode;
import com.obbenor.woodstock.services.sftpclient.client.ProgressTracker;
import com.obbenor.woodstock.util.frame.log.Logger;

/**
 * The timeout of a put or get: when no data has moved for the timeout, the session is told
 * (ServiceSession.timedOut), which fails it or starts the next window. The first of timeout and
 * answer wins: responseReceived is true only for the first call.
 */
public class ProgressTimeoutHandler {
	private final ServiceSession session;
	private final ProgressTracker tracker;
	private final Scheduler scheduler;
	private final long timeoutInMillis;
	private final Logger log;
	private TaskNode timer;
	private boolean done = false;

	public ProgressTimeoutHandler(ServiceSession session, ProgressTracker tracker, Scheduler scheduler,
			long timeoutInMillis, Logger log) {
		this.session = session;
		this.tracker = tracker;
		this.scheduler = scheduler;
		this.timeoutInMillis = timeoutInMillis;
		this.log = log;
	}

	public long getTimeoutInMillis() {
		return timeoutInMillis;
	}

	public synchronized void startTimer(String className, String methodName, long delayMillis) {
		stopTimer(className, methodName);
		if (log.debug) {
			log.logDebug(className + methodName + " starts the progress timeout of " + timeoutInMillis + " ms.");
		}
		timer = scheduler.executeAfter(Math.max(delayMillis, timeoutInMillis), FtpClient.locked(session, new Runnable() {
			public void run() {
				synchronized (ProgressTimeoutHandler.this) {
					timer = null;
					if (done) {
						return;
					}
				}
				session.timedOut(tracker);
			}
		}));
	}

	public synchronized void stopTimer(String className, String methodName) {
		if (timer != null) {
			scheduler.removeTask(timer);
			timer = null;
		}
	}

	public synchronized boolean responseReceived() {
		if (done) {
			return false;
		}
		done = true;
		stopTimer("ProgressTimeoutHandler", ".responseReceived()");
		return true;
	}
}
