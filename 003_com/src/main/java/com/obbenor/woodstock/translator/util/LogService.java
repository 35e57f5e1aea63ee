package com.obbenor.woodstock.translator.util;

import java.util.Arrays;

/**
 * The translator's log: each entry names its category, subsystem and message key, with the values
 * that go with it, and is written to the node's log. Debug and trace follow the node's debug level.
 */
public class LogService {

	/** Whether trace entries (one per key collision or batch) are wanted. */
	public static boolean trace = isDebug();

	private static String text(String category, String subsystem, String key, Object[] args) {
		return "[" + category + "/" + subsystem + "] " + key + (args == null ? "" : " " + Arrays.toString(args));
	}

	public static boolean isDebug() {
		return com.obbenor.woodstock.util.frame.log.LogService.out.debug;
	}

	public static void log(String category, String subsystem, String key, Object[] args) {
		com.obbenor.woodstock.util.frame.log.LogService.log(text(category, subsystem, key, args));
	}

	public static void logDebug(String category, String subsystem, String key, Object[] args) {
		if (isDebug())
			com.obbenor.woodstock.util.frame.log.LogService.logDebug(text(category, subsystem, key, args));
	}

	public static void logError(String category, String subsystem, String key) {
		logError(category, subsystem, key, null);
	}

	public static void logError(String category, String subsystem, String key, Object[] args) {
		com.obbenor.woodstock.util.frame.log.LogService.logError(text(category, subsystem, key, args));
	}

	public static void logException(String category, String subsystem, String key, Throwable t) {
		com.obbenor.woodstock.util.frame.log.LogService.logException(text(category, subsystem, key, null), t);
	}
}
