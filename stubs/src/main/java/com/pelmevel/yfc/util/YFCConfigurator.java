// Stand-in for the host framework's configuration (com.pelmevel.yfc.util): settings are the JVM's
// system properties.
package com.pelmevel.yfc.util;

public class YFCConfigurator {
	private static final YFCConfigurator instance = new YFCConfigurator();

	public static YFCConfigurator getInstance() {
		return instance;
	}

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		String v = System.getProperty(name);
		return v == null ? defaultValue : "true".equalsIgnoreCase(v) || "y".equalsIgnoreCase(v);
	}
}
