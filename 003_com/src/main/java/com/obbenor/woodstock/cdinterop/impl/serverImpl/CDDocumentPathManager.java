package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.woodstock.util.frame.Manager;

/**
 * Where the documents of a node's sessions are written when the adapter keeps them in the file
 * system: the "cdinterop" property documentPath.NODE, else the node's default document store.
 */
public class CDDocumentPathManager {
	private final CDSpoeManager spoeManager;
	private final String nodeName;
	private String documentPath;

	public CDDocumentPathManager(CDSpoeManager spoeManager, String nodeName) {
		this.spoeManager = spoeManager;
		this.nodeName = nodeName;
		this.documentPath = Manager.getProperty("cdinterop", "documentPath." + nodeName);
	}

	/** Back to the default document store. */
	public void restoreDefaults() {
		documentPath = null;
	}
}
