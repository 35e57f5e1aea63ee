package com.ibm.commons.util;

/**
 * Checked exception whose message is a pattern with {0}-style parameters.
 */
public abstract class AbstractException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbstractException(Throwable cause) {
		super(cause);
	}

	public AbstractException(Throwable cause, String message, Object... params) {
		super(StringUtil.format(message, params), cause);
	}
}
