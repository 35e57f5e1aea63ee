// Stand-in for the host framework's system settings and dump log (com.pelmevel.yfs.core): properties
// are the JVM's system properties; log writes a titled entry to standard error.
package com.pelmevel.yfs.core;

public class YFSSystem {
	public static String getProperty(String name) {
		return System.getProperty(name);
	}

	public static void log(String title, String text) {
		System.err.println(title + ": " + text);
	}
}
