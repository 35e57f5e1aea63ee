/*
 * Header parse failure tagged with the header type that could not be parsed.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreParseHeaderException extends StoreException {

	private static final long serialVersionUID = 6622929705100146820L;

	private final String headerType;

	public StoreParseHeaderException(String headerType, String message) {
		// The message is headerType + ":" + message, e.g. "v1:bad length"; the one-argument form
		// uses the header type alone as the message.
		super(headerType + ":" + message);
		this.headerType = headerType;
	}

	public StoreParseHeaderException(String headerType) {
		super(headerType);
		this.headerType = headerType;
	}

	/**
	 * @return the headerType
	 */
	public String getHeaderType() {
		return headerType;
	}

}
