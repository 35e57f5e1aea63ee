/*
 * Read failure tied to a data id, built from the id with a cause or from a message and the id.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreDataReadFailedException extends StoreDataIdException {
	private static final long serialVersionUID = 561344346236407459L;
	public StoreDataReadFailedException(String dataId, Throwable cause) { super(dataId, cause); }
	public StoreDataReadFailedException(String msg, String dataId) { super(msg, dataId); }
}
