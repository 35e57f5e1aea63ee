/*
 * StoreIOException subtype with message-only, no-argument and cause-only constructors, each passed
 * straight to the superclass.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class ConnectException extends StoreIOException {

	private static final long serialVersionUID = 7080335563890785122L;

	public ConnectException(String msg) { super(msg); }
	public ConnectException() { super(); }
	public ConnectException(Throwable cause) { super(cause); }

}
