package com.ibm.b2b.storage.core.spi.exception;

/**
 * Failed to parse data due to invalid format/corruption
 */
public class StoreParseException extends StoreException {

	private static final long serialVersionUID = 8571290022728778840L;

	public StoreParseException(Throwable cause) {
        super(cause);
    }
}
