package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The log of one EDIINT step: each entry goes to the "ediint" logger (else the default one) and is kept in a transcript
 * that the step can show in its status report.
 */
public class EDIINTLogger {
	private final Logger logger = logger();
	private final StringBuffer log = new StringBuffer();

	/** The "ediint" logger when one is configured, else the default one. */
	private static Logger logger() {
		Logger l = LogService.getLogger("ediint");
		return l != null ? l : LogService.defaultLogger();
	}

	/** Whether the logger writes at that level (LogService.LOG_DEBUG ...). */
	public static boolean LogOn(int level) {
		return logger().logOn(level);
	}

	public StringBuffer getLog() {
		return log;
	}

	private void keep(String kind, String message) {
		log.append(kind).append(": ").append(message).append("\r\n");
	}

	public void Log(String message) {
		keep("LOG", message);
		logger.log(message);
	}

	public void LogInfo(String message) {
		keep("INFO", message);
		logger.logInfo(message);
	}

	public void LogTrace(String message) {
		keep("TRACE", message);
		logger.logDebug(message);
	}

	public void LogWarning(String message) {
		keep("WARNING", message);
		logger.logWarn(message);
	}

	public void LogError(String message) {
		keep("ERROR", message);
		logger.logError(message);
	}

	public void LogException(String message, Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		keep("EXCEPTION", message + " " + trace);
		logger.logException(message, e);
	}
}
