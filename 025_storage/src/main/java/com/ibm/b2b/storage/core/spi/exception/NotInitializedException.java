/*
 * StoreRuntimeException whose message is the item name passed in, given alone or together with a
 * cause.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class NotInitializedException extends StoreRuntimeException {

	private static final long serialVersionUID = 6041786172210350020L;

	public NotInitializedException(String uninitializedItemName) {
		super(uninitializedItemName);
	}

	public NotInitializedException(String itemName, Throwable cause) {
		super(itemName, cause);
	}

}
