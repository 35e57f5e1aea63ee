package com.obbenor.woodstock.ebXML.log;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/** The log of the ebXML messaging services: the logger "ebxmllogger" of the logService properties, else the default one. */
public class ebXMLLogger {
    public static Logger out = LogService.getLogger("ebxmllogger") != null ? LogService.getLogger("ebxmllogger") : LogService.defaultLogger();
}
