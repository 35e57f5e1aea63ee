package com.ibm.commons.util;

/**
 * Unchecked exception whose message is a pattern with {0}-style parameters.
 */
public abstract class AbstractRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AbstractRuntimeException(Throwable cause, String message, Object... params) {
		super(StringUtil.format(message, params), cause);
	}
}
