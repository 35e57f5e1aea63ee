/*
 * StoreException wrapping either a cause or a plain message; unlike the read, update and delete
 * failures, it holds no data id.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreDataCreateFailedException extends StoreException {
	private static final long serialVersionUID = -6052201741536734668L;
	public StoreDataCreateFailedException(Throwable cause) { super(cause); }
	public StoreDataCreateFailedException(String msg) { super(msg); }
}
