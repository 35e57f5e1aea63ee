package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.woodstock.util.frame.Manager;

/** Whether the protocol of a node's sessions is traced: the "cdinterop" property trace.NODE (true/false). */
public class CDTraceManager {
	private final String nodeName;
	private boolean tracing;

	public CDTraceManager(String nodeName) {
		this.nodeName = nodeName;
		this.tracing = Boolean.parseBoolean(String.valueOf(Manager.getProperty("cdinterop", "trace." + nodeName)).trim());
	}

	/** Back to no trace. */
	public void restoreDefaults() {
		tracing = false;
	}
}
