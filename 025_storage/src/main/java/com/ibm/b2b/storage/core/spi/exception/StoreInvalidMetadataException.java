/*
 * Invalid metadata failure that records which metadata type was rejected.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreInvalidMetadataException extends StoreException {

	private static final long serialVersionUID = 1L;
	
	private final String metadataType;

	public StoreInvalidMetadataException(String metadataType, String message) {
		// The message is "Invalid meta data [" + type + "]:" + message, so type "header" with
		// message "bad size" gives "Invalid meta data [header]:bad size".
		super("Invalid meta data [" + metadataType + "]:" + message);
		this.metadataType = metadataType;
	}

	public StoreInvalidMetadataException(Throwable cause) {
		super(cause);
		// No type is given here, so getMetadataType returns an empty string rather than null.
		this.metadataType = "";
	}

	public StoreInvalidMetadataException(String message) {
		super(message);
		this.metadataType = "";
	}
	
	/**
	 * @return the metadataType
	 */
	public String getMetadataType() {
		return metadataType;
	}
}
