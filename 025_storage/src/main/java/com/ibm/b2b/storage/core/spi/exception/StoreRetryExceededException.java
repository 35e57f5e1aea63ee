/*
 * Retry limit reached; the no-argument form has a null message, and the cause form uses the
 * cause's text.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreRetryExceededException extends StoreException {

	private static final long serialVersionUID = -9012300032296982798L;
	
	public StoreRetryExceededException() {
		super();
	}
	
	public StoreRetryExceededException(Throwable cause) {
		super(cause);
	}
}
