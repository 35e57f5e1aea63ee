/*
 * StoreException with message-and-cause, message-only and cause-only constructors, each delegating
 * directly to StoreException.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreCipherException extends StoreException {

	private static final long serialVersionUID = 6080669404320065243L;

	public StoreCipherException(String msg, Throwable cause) { super(msg, cause); }

	public StoreCipherException(String msg) { super(msg); }

	public StoreCipherException(Throwable cause) { super(cause); }
}
