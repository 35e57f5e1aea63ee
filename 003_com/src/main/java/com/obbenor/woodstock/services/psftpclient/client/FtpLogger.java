package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/** The logger of the FTP client: the "psftpclient" logger, else the default log. */
public class FtpLogger {
	public static Logger get() {
		Logger logger = LogService.getLogger("psftpclient");
		return logger != null ? logger : LogService.defaultLogger();
	}
}
