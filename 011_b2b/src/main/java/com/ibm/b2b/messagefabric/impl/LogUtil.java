package com.ibm.b2b.messagefabric.impl;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logs a message key of the logger's resource bundle together with its parameters, the cause and
 * the class and method that log it.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void log(Logger logger, Level level, String message, Object[] parameters, Throwable thrown,
			Class<?> sourceClass, String sourceMethod) {
		if (!logger.isLoggable(level)) {
			return;
		}
		LogRecord record = new LogRecord(level, message);
		record.setLoggerName(logger.getName());
		record.setResourceBundle(logger.getResourceBundle());
		record.setResourceBundleName(logger.getResourceBundleName());
		record.setParameters(parameters);
		record.setThrown(thrown);
		record.setSourceClassName(sourceClass != null ? sourceClass.getName() : null);
		record.setSourceMethodName(sourceMethod);
		logger.log(record);
	}
}
