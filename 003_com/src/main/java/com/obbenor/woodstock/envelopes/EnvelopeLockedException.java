package com.obbenor.woodstock.envelopes;

/**
 * An envelope's control number is locked by another user for longer than the caller would wait.
 */
public class EnvelopeLockedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EnvelopeLockedException(String message) {
		super(message);
	}
}
