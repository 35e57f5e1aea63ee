package com.ibm.b2b.config;

/**
 * A configuration cannot be applied now, but may be later.
 */
public class RetryException extends Exception {

	private static final long serialVersionUID = 1L;

	public RetryException(String message) {
		super(message);
	}
}
