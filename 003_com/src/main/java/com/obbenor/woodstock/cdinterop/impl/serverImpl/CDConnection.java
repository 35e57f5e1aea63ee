package com.obbenor.woodstock.cdinterop.impl.serverImpl;

/**
 * A session of the adapter with a remote C:D node, as its connection manager keeps it: by its id
 * (the session id without the archive suffix), whether this node is the PNode or the SNode.
 */
public abstract class CDConnection {
	protected final CDServer cdServer;
	protected final CDConnectionManager manager;
	private final String id;
	private final String sessionId;
	private String processName;
	private boolean released;

	protected CDConnection(CDServer cdServer, CDConnectionManager manager, String id, String sessionId) {
		this.cdServer = cdServer;
		this.manager = manager;
		this.id = id;
		this.sessionId = sessionId;
	}

	public String getId() {
		return id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public CDServer getCDServer() {
		return cdServer;
	}

	public String getLocalCDName() {
		return cdServer.getNodeName();
	}

	/** Ends the connection's hold on the session limits; true only the first time. */
	synchronized boolean release() {
		if (released) {
			return false;
		}
		released = true;
		return true;
	}
}
