package com.ibm.b2b.storage.core.spi.exception;

/**
 * Signals that the data for this id has expired, so retrieval is refused instead of served.
 */
public class StoreExpiredDataException extends StoreDataIdException {

	private static final long serialVersionUID = 7568710164059151692L;

	/**
     * Data expired: The data is unusable and the retrieval request will not be serviced.
     * @param dataId the id of the expired data
     */
    public StoreExpiredDataException(String dataId) {
        super(dataId);
    }

}
