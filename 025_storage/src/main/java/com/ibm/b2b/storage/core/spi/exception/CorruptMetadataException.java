/*
 * Narrower StoreInvalidMetadataException, built from a message or a cause; both constructors
 * simply delegate to the superclass.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class CorruptMetadataException extends
		StoreInvalidMetadataException {

	private static final long serialVersionUID = 1060099925654035092L;

	public CorruptMetadataException(String msg) { super(msg); }

	public CorruptMetadataException(Throwable cause) { super(cause); }

}
