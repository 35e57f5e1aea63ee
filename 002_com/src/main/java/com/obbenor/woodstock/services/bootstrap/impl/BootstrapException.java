package com.obbenor.woodstock.services.bootstrap.impl;

/**
 * A business process cannot be bootstrapped, or the bootstrap settings are wrong.
 */
public class BootstrapException extends Exception {
	public BootstrapException(String message) {
		super(message);
	}

	public BootstrapException(String message, Throwable cause) {
		super(message, cause);
	}
}
