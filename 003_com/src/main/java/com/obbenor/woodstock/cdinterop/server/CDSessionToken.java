package com.obbenor.woodstock.cdinterop.server;

/**
 * What a business process keeps of a PNode session between its steps: the session id and all it
 * takes to begin the session again (remote node and user, process, retry settings).
 */
public class CDSessionToken {
	private final String userToken;
	private final String sessionID;
	private final String remoteNode;
	private final String remoteUserId;
	private final String remotePassword;
	private final String plexClass;
	private final String processName;
	private final int processNumber;
	private final String submitTime;
	private final int numShortTermRetries;
	private final int shortTermRetryInterval;
	private final int numRetries;
	private final int retryInterval;

	public CDSessionToken(String userToken, String sessionID, String remoteNode, String remoteUserId,
			String remotePassword, String plexClass, String processName, int processNumber, String submitTime,
			int numShortTermRetries, int shortTermRetryInterval, int numRetries, int retryInterval) {
		this.userToken = userToken;
		this.sessionID = sessionID;
		this.remoteNode = remoteNode;
		this.remoteUserId = remoteUserId;
		this.remotePassword = remotePassword;
		this.plexClass = plexClass;
		this.processName = processName;
		this.processNumber = processNumber;
		this.submitTime = submitTime;
		this.numShortTermRetries = numShortTermRetries;
		this.shortTermRetryInterval = shortTermRetryInterval;
		this.numRetries = numRetries;
		this.retryInterval = retryInterval;
	}

	public String getUserToken() { return userToken; }
	public String getSessionID() { return sessionID; }
	public String getRemoteNode() { return remoteNode; }
	public String getRemoteUserId() { return remoteUserId; }
	public String getRemotePassword() { return remotePassword; }
	public String getPlexClass() { return plexClass; }
	public String getProcessName() { return processName; }
	public int getProcessNumber() { return processNumber; }
	public String getSubmitTime() { return submitTime; }
	public int getNumShortTermRetries() { return numShortTermRetries; }
	public int getShortTermRetryInterval() { return shortTermRetryInterval; }
	public int getNumRetries() { return numRetries; }
	public int getRetryInterval() { return retryInterval; }

	public String toString() {
		return "CDSessionToken[" + sessionID + " " + userToken + " -> " + remoteUserId + "@" + remoteNode + " "
				+ processName + "/" + processNumber + "]";
	}
}
