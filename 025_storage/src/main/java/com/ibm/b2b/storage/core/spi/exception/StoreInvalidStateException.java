/*
 * Signals a state that does not allow an operation, with a message and an optional cause.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreInvalidStateException extends StoreException
{

	private static final long serialVersionUID = -6191611227187749351L;

	public StoreInvalidStateException(String message) {
		super(message);
	}

	public StoreInvalidStateException(String message, Throwable cause) {
		super(message, cause);
	}

}
