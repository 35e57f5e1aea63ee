package com.obbenor.woodstock.workflow.engine;

import com.obbenor.woodstock.util.frame.Manager;

/**
 * Settings of the node's engine that services consult.
 */
public class WEHelper {
	/** Whether documents may be persisted before their process runs: the property "docPersistAllowed", true by default. */
	public static boolean docPersistAllowed() {
		return !"false".equalsIgnoreCase(Manager.getProperty("docPersistAllowed"));
	}
}
