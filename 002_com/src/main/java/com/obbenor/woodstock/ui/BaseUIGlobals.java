package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/**
 * What every admin UI page shares: its log and the escaping of values shown in a page.
 */
public class BaseUIGlobals {
	/** The UI's log: the logger "ui", else the default one. */
	public static Logger out = LogService.getLogger("ui") != null ? LogService.getLogger("ui") : LogService.defaultLogger();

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
