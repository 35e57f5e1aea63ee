package com.obbenor.security.control;

import com.obbenor.woodstock.util.frame.Manager;

/**
 * The node's security settings, from the "security" properties.
 */
public class Controller {
	public static final String SECURITY = "security";

	/** The security setting of that key, or null when it is not set. */
	public static String getSecurityKeyValue(String key) {
		return Manager.getProperty(SECURITY, key);
	}

	/** Whether the node runs in FIPS mode (security setting FIPSMode=true). */
	public static boolean getFIPSMode() {
		return Boolean.parseBoolean(getSecurityKeyValue("FIPSMode"));
	}
}
