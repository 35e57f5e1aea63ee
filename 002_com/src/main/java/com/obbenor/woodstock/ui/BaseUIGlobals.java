package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/**
 * What every admin UI page shares: its log and the escaping of values shown in a page.
 */
public class BaseUIGlobals {
	/** The UI's log: the logger "ui", else the default one. */
	public static Logger out = LogService.getLogger("ui") != null ? LogService.getLogger("ui") : LogService.defaultLogger();

	/** The name of this node, that the UI's locks are taken on: the node's "EngineServername" setting. */
	public static String envName = Manager.getProperty("EngineServername");

	/** The connection pool of the UI's tables: the node's "dbPool" setting. */
	public static String dbPool = Manager.getProperty("dbPool");

	/** Minutes an account stays locked after too many failed logins: the node's "LOCK_INTERVAL" setting. */
	public static int LOCK_INTERVAL = intSetting("LOCK_INTERVAL", 15);

	/** Consecutive failed logins that lock an account, 0 for never: the node's "CONSEC_FAILED_ATTEMPTS" setting. */
	public static int CONSEC_FAILED_ATTEMPTS = intSetting("CONSEC_FAILED_ATTEMPTS", 0);

	static int intSetting(String key, int defaultValue) {
		String v = Manager.getProperty(key);
		return v == null || v.trim().length() == 0 ? defaultValue : Integer.parseInt(v.trim());
	}

	public static void logDebug(String msg) {
		out.logDebug(msg);
	}

	/** The value with the characters that HTML gives a meaning escaped; null gives "". */
	public static String processHTMLDisplayValue(String value) {
		if (value == null)
			return "";
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
