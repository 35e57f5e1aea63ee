/*
 * Wraps a platform logger in a log4j Logger whose only appender forwards every event to it, so
 * log4j callers write into the platform log.
 */
package com.obbenor.perimeter.log;

import java.util.Enumeration;

import org.apache.log4j.Logger;

public class LoggingAdapter {
	public static final synchronized Logger wrapGISLogger(
			com.obbenor.woodstock.util.frame.log.Logger gislog) {
		String workingName = "com.sterlingcommerc.perimeter.wrapped@"
				+ System.identityHashCode(gislog);
		Logger newLogger = Logger.getLogger(workingName);

		// The name includes the identity hash, so each platform logger gets its own log4j logger,
		// and the appender is attached only on the first call.
		Enumeration oop = newLogger.getAllAppenders();
		if (!oop.hasMoreElements()) {
			PlatformAppender pap = new PlatformAppender();
			pap.setLogger(gislog);
			newLogger.addAppender(pap);
			newLogger.setAdditivity(false);
		}

		return newLogger;
	}
}
