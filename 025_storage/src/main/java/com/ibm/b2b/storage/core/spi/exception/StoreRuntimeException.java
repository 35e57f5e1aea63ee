package com.ibm.b2b.storage.core.spi.exception;

/**
 * Root of the store's unchecked exceptions.
 */
public class StoreRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public StoreRuntimeException() {
	}

	public StoreRuntimeException(String message) {
		super(message);
	}

	public StoreRuntimeException(Throwable cause) {
		super(cause);
	}

	public StoreRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
