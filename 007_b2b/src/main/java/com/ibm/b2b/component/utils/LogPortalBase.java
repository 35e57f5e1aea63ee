package com.ibm.b2b.component.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public abstract class LogPortalBase {

	private static final int DEPTH_NOT_SET = -1;

	private final AtomicInteger invokerDepth = new AtomicInteger (DEPTH_NOT_SET);

	private final Logger logger;

	private final Set<String> invokerClassExclusions = Collections.synchronizedSet(new HashSet<String>());

	protected LogPortalBase(Class classToLog, Class<? extends LogPortalBase> derivedClass, String resourceBundleName) {
		logger = Logger.getLogger(classToLog.getCanonicalName(),resourceBundleName);
		invokerClassExclusions.add("java.lang.Thread");
		invokerClassExclusions.add("com.ibm.b2b.component.utils.LogPortalBase");
		invokerClassExclusions.add(derivedClass.getCanonicalName());
	}

	protected LogPortalBase(Logger logger, Class<? extends LogPortalBase> derivedClass) {
		this.logger = logger;
		invokerClassExclusions.add("java.lang.Thread");
		invokerClassExclusions.add("com.ibm.b2b.component.utils.LogPortalBase");
		invokerClassExclusions.add(derivedClass.getCanonicalName());
	}


	public final Logger getLogger() {
		return logger;
	}
	
	public final boolean isLoggable(Level level) {
		return logger.isLoggable(level);
	}

	/**
	 * Logs a message at the specified level.  
	 * 
	 * @param level The level at which to log.
	 * @param message The message to log.
	 */
	public final void log(Level level, String message){
		logger.log(level, message);
	}

	/**
	 * Logs a message and exception at the specified level.
	 * @param level The level at which to log.
	 * @param message The message to log.
	 * @param ex The exception to log.
	 */
	public final void log(Level level, String message, Throwable ex) {
		logger.log(level, message, ex);
	}



	/**
	 * Logs the specified message, at the specified level,  with the specified arguments substituted into the message, as well as related exception parameters. 
	 * 
	 * @param level The level at which to log.
	 * @param message The message to log.
	 * @param params The arguments to be substituted into the message.
	 * @param rootCause The root cause exception to log, may be null.
	 */
	protected void internalLog(final Level level, final String message, final Object[] params, final Throwable rootCause) {
		// The stack is captured here, before any helper call, so the frame depths match what
		// configureInvoker counts.
		final StackTraceElement[] stackTraceElementArray = Thread.currentThread().getStackTrace();
		final LogRecord logRecord = new LogRecord(level, message);
		logRecord.setParameters(params);

		if(rootCause != null){
			logRecord.setThrown(rootCause);
		}
		logRecord.setLoggerName(logger.getName());

		configureInvoker(logRecord, stackTraceElementArray);

		// The logger's bundle is copied onto the record so that message keys are localized the
		// same way as direct logger calls.
		final String resourceBundleName = logger.getResourceBundleName();

		if(resourceBundleName != null){
			logRecord.setResourceBundleName(resourceBundleName);
			logRecord.setResourceBundle(logger.getResourceBundle());
		}
		logger.log(logRecord);		
	}

	private void configureInvoker(final LogRecord logRecord, final StackTraceElement[] stackTraceElementArray) {
		// The caller's stack depth is found once and cached, so later calls assume every log call
		// reaches this method through the same number of frames.
		if(invokerDepth.get() == DEPTH_NOT_SET){
			int depth = 0;
			for(StackTraceElement stackTraceElement : stackTraceElementArray){
				final String className = stackTraceElement.getClassName();
				// The first frame not from Thread, this base class or the derived class is taken
				// as the real caller of the log method.
				if(!invokerClassExclusions.contains(className)){
					setInvoker(logRecord, stackTraceElement);
					invokerDepth.set(depth);
					break;
				}
				depth++;
			}
		}else{
			// A cached depth deeper than the current stack would throw
			// ArrayIndexOutOfBoundsException.
			setInvoker(logRecord, stackTraceElementArray[invokerDepth.get()]);
		}
	}


	private static void setInvoker(LogRecord logRecord, StackTraceElement stackTraceElement){
		logRecord.setSourceClassName(stackTraceElement.getClassName());
		logRecord.setSourceMethodName(stackTraceElement.getMethodName());
	}
}
