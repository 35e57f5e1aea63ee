package com.obbenor.woodstock.util;

/**
 * Small helpers that need nothing of the platform.
 */
public class BaseUtil {
	/** The stack trace of the throwable as text. */
	public static String toString(Throwable t) {
		java.io.StringWriter w = new java.io.StringWriter();
		t.printStackTrace(new java.io.PrintWriter(w));
		return w.toString();
	}

	/** Does nothing: stands where a caught exception is meant to be ignored. */
	public static void noop() {
	}

	/** Replaces every occurrence of target in source; null source or empty target leave it as is. */
	public static String replaceString(String source, String target, String replacement) {
		if (source == null || target == null || target.length() == 0)
			return source;
		return source.replace(target, replacement == null ? "" : replacement);
	}
}
