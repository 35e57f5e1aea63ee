package com.obbenor.woodstock.workflow.track;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/** The tracking of documents: its log. */
public class Tracking {
	public static Logger getLogger() {
		Logger logger = LogService.getLogger("tracking");
		return logger != null ? logger : LogService.defaultLogger();
	}
}
