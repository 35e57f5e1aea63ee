/*
 * StoreException that only wraps a cause; it has no message-only constructor.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class DispatchLookupException extends StoreException {
	private static final long serialVersionUID = -5360623647780071618L;
	public DispatchLookupException(Throwable cause) { super(cause); }
}
