package com.obbenor.woodstock.cdinterop;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/**
 * Gives the C:D interop classes what they share: their logger, "cdinteroplogger" of the logService
 * properties, else the default one.
 */
public class CDInteropImplFactory {

	public static Logger getLogger() {
		Logger log = LogService.getLogger("cdinteroplogger");
		return log != null ? log : LogService.defaultLogger();
	}

	/** The logger of the C:D Java library's own messages, "cdjavalogger", else the adapter's. */
	public static Logger getCDJavaLogger() {
		Logger log = LogService.getLogger("cdjavalogger");
		return log != null ? log : getLogger();
	}
}
