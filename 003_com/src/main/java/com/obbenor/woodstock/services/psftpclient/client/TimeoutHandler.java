/*
 * Fails a service session when its response timeout fires, unless a response was claimed first.
 * run() is the timer action, and responseReceived() flips the shared ignoreTimeout flag so that a
 * later run() only logs. When it does fail the session, run() marks it timed out, ends its
 * sequence, flags the control connection as reset and shuts down the protocol session.
 */
package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.woodstock.util.frame.log.Logger;

public class TimeoutHandler implements Runnable {

	private final String CLASS_NAME = "TimeoutHandler";

	private Logger parentLogger = null;

	/**
	 * Set once by responseReceived() and never cleared; while it is true, run() leaves the session
	 * alone.
	 */
	private boolean ignoreTimeout = false;

	private ServiceSession session = null;

	TimeoutHandler(ServiceSession session, Logger logger) {
		this.session = session;
		parentLogger = logger;
	}

	public void run() {
		String METHOD_NAME = ".run()";
		if (!ignoreTimeout) {
			if (parentLogger.debug)
				parentLogger.logWarn(CLASS_NAME + METHOD_NAME
						+ " - " + session.getDefaultResponseTimeout()
						+ " seconds of timeout period have reached, "
						+ "and no response received yet. Failing session...");

			session.setResponseTimedOut(true);
			session
					.failedSequenceAndTerminated("Response not received before specified timeout reached. Closing connections.");

			FtpSession ftpSession = session.getProtocolSession();
			if (ftpSession != null) {
				if (ftpSession.getControlConnection() != null) {
					// Flagged before shutdown() so the reset state is already in place while the
					// session closes.
					ftpSession.getControlConnection().setConnectionResetFlag(true);
				}
				ftpSession.shutdown();
			}
		} else {
			if (parentLogger.debug)
				parentLogger
						.logDebug(CLASS_NAME
								+ METHOD_NAME
								+ " - timeout hit, but response already received. Ignoring...");
		}
	}

	/**
	 * Returns true only on the call that switches the timeout off; every later call returns false,
	 * so two callers cannot both claim the response.
	 */
	public synchronized boolean responseReceived() {
		String METHOD_NAME = ".responseReceived()";
		boolean doneTimer = false;
		if (parentLogger.debug)
			parentLogger.logWarn(CLASS_NAME + METHOD_NAME
					+ " response received, turn off ignore timeout");
		if (ignoreTimeout) {
			doneTimer = false;
		} else {
			ignoreTimeout = true;
			doneTimer = true;
		}
		return doneTimer;
	}
}
