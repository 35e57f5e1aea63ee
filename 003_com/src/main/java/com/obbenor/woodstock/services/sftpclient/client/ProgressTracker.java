package com.obbenor.woodstock.services.sftpclient.client;

/**
 * The progress of a transfer, for its timeout: when data last moved, and where the current
 * timeout window began.
 */
public class ProgressTracker {
	private volatile long timeOfFirstProgress;
	private volatile long timeOfLastProgress;

	public ProgressTracker() {
		timeOfFirstProgress = System.currentTimeMillis();
		timeOfLastProgress = timeOfFirstProgress;
	}

	public long getTimeOfFirstProgress() {
		return timeOfFirstProgress;
	}

	public void setTimeOfFirstProgress(long time) {
		timeOfFirstProgress = time;
	}

	public long getTimeOfLastProgress() {
		return timeOfLastProgress;
	}

	public void setTimeOfLastProgress(long time) {
		timeOfLastProgress = time;
	}
}
