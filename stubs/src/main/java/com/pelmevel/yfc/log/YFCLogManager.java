// Stand-in for the host framework's log settings (com.pelmevel.yfc.log): verbose logging is on when
// the system property yfc.log.verbose is "true".
package com.pelmevel.yfc.log;

public class YFCLogManager {
	public static boolean verboseEnabled = Boolean.getBoolean("yfc.log.verbose");
}
