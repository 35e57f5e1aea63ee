package com.obbenor.woodstock.util.frame.delete;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/** The log of what is deleted: the "deletelog" logger, else the default log. */
public class DeleteLog {
	public static Logger getLogger() {
		Logger logger = LogService.getLogger("deletelog");
		return logger != null ? logger : LogService.defaultLogger();
	}
}
