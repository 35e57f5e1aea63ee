/*
 * Raised when an expiration was already extended; the data id becomes the message.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StorePreviouslyExtendedException extends StoreException {

	private static final long serialVersionUID = -636380443657164948L;
	
	public StorePreviouslyExtendedException(String dataID) {
		super(dataID);
	}
	
}
