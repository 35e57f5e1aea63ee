package com.obbenor.woodstock.test.performance;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named operations when the system property {@value #ENABLE_PROPERTY} is true: stopLogging
 * writes the time since the matching startLogging to the logger "performance" (or the default
 * one). Callers test {@link #isEnabled} first.
 */
public class PerformanceLogger {
	public static final String ENABLE_PROPERTY = "woodstock.performance.log";
	public static boolean isEnabled = Boolean.getBoolean(ENABLE_PROPERTY);

	private static final ThreadLocal<Map<String, Long>> starts = ThreadLocal.withInitial(HashMap::new);

	public static void startLogging(String name) {
		startLogging(name, null, 0);
	}

	/** Marks the start of the operation on this thread; id and level further qualify it. */
	public static void startLogging(String name, String id, int level) {
		starts.get().put(key(name, id), System.nanoTime());
	}

	public static void stopLogging(String name) {
		stopLogging(name, null, 0);
	}

	public static void stopLogging(String name, String id, int level) {
		Long start = starts.get().remove(key(name, id));
		if (start == null)
			return;
		Logger log = LogService.getLogger("performance");
		(log != null ? log : LogService.out).log("PERF " + key(name, id) + " level " + level + ": " + (System.nanoTime() - start) / 1000 + " us");
	}

	private static String key(String name, String id) {
		return id == null ? name : name + "[" + id + "]";
	}
}
