// Stand-in for the host framework's start-up (com.pelmevel.yfs.japi.util): records that the host was
// initialised and names the sequences that the database keeps as tables (none unless registered).
package com.pelmevel.yfs.japi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YFSInitializer {
	public static final Map<String, String> sequencesImplementedAsTable = new ConcurrentHashMap<String, String>();
	private static volatile boolean initialized;

	public static synchronized void initialize() {
		initialized = true;
	}
}
