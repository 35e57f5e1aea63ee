package com.ibm.commons.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Named logger of the commons library, over java.util.logging.
 */
public class CommonsLogger {

	public static final CommonsLogger STANDARD = new CommonsLogger("com.ibm.commons"); //$NON-NLS-1$

	private final Logger logger;

	public CommonsLogger(String name) {
		logger = Logger.getLogger(name);
	}

	public boolean isErrorEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}

	/**
	 * Logs an error raised in a method of source; msg may hold {0}-style parameters.
	 */
	public void errorp(Object source, String method, Throwable t, String msg, Object... params) {
		String cls = source instanceof Class ? ((Class<?>) source).getName() : source != null ? source.getClass().getName() : null;
		logger.logp(Level.SEVERE, cls, method, com.ibm.commons.util.StringUtil.format(msg, params), t);
	}
}
