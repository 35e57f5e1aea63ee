/*
 * Reports an unknown data id; both constructors pass the id, and optionally a cause, to
 * StoreDataIdException.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreUnknownDataException extends StoreDataIdException {

	private static final long serialVersionUID = -4589536011814373361L;

	public StoreUnknownDataException(String dataId, Throwable cause) {
        super(dataId, cause);
    }

	public StoreUnknownDataException(String dataId) {
		super(dataId);
	}

}
