/*
 * General checked store I/O failure; each of the four constructors forwards its message, its cause
 * or both unchanged to the matching StoreException constructor.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreIOException extends StoreException
{
	private static final long serialVersionUID = -3229888329341099691L;

	public StoreIOException(String message, Throwable cause) {
		super(message, cause);
	}

	public StoreIOException(String message) {
		super(message);
	}

	public StoreIOException(Throwable cause) {
		super(cause);
	}

	public StoreIOException() {
	}

}
