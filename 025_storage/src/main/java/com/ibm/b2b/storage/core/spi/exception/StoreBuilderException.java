/*
 * StoreException that wraps a cause; Store.dataBuilder declares it.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreBuilderException extends StoreException {
	private static final long serialVersionUID = -1663056877943158390L;
	public StoreBuilderException(Throwable cause) { super(cause); }
}
