package com.obbenor.woodstock.services;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.text.MessageFormat;
import java.util.Properties;

/**
 * The logger of one service: it takes the settings of the logger named after the service
 * definition in the "logService" properties, and marks each message with the service's name.
 */
public class XLogger extends Logger {
	private final String serviceName;

	public XLogger(String definitionName, String serviceName) {
		this.serviceName = serviceName;
		Properties props = Manager.getProperties("logService");
		loadProperties(props != null ? props : new Properties(), definitionName);
	}

	/** Logs the message with its argument put in for {0}. */
	public void logDebug(String message, String arg) {
		if (logOn(LOG_DEBUG))
			logDebug(MessageFormat.format(message, arg));
	}

	public void write(String level, String message, Throwable throwable) {
		super.write(level, "[" + serviceName + "] " + message, throwable);
	}
}
