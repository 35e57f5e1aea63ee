package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.woodstock.util.frame.Manager;

/**
 * How long an SNode session waits for the business process it started: the seconds of the
 * "cdinteropBPTimeouts" property of the process name, else the default.
 */
public class CDBPResponseTimeoutManager {
	private final int defaultSeconds;

	public CDBPResponseTimeoutManager(int defaultSeconds) {
		this.defaultSeconds = defaultSeconds;
	}

	public int getMillisToWait(String bpName) {
		String seconds = bpName == null ? null : Manager.getProperty("cdinteropBPTimeouts", bpName);
		try {
			return (seconds == null ? defaultSeconds : Integer.parseInt(seconds.trim())) * 1000;
		} catch (NumberFormatException e) {
			return defaultSeconds * 1000;
		}
	}
}
