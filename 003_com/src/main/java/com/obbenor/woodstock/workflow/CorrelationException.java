package com.obbenor.woodstock.workflow;

/**
 * A correlation cannot be read or written.
 */
public class CorrelationException extends Exception {
	public CorrelationException(String message, Throwable cause) {
		super(message, cause);
	}
}
