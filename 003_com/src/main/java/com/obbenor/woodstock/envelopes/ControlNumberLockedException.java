package com.obbenor.woodstock.envelopes;

/**
 * A global control number is locked by another user for longer than the caller would wait.
 */
public class ControlNumberLockedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ControlNumberLockedException(String message) {
		super(message);
	}
}
