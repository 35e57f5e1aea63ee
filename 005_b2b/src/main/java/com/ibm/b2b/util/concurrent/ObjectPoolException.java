package com.ibm.b2b.util.concurrent;

/**
 * Raised when a pool cannot create, hand out, take back or destroy an object.
 */
public class ObjectPoolException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectPoolException(String message) {
		super(message);
	}

	public ObjectPoolException(Throwable cause) {
		super(cause);
	}
}
