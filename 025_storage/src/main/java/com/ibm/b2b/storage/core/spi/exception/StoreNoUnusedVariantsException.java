package com.ibm.b2b.storage.core.spi.exception;

/**
 * The bucket name alone is the message.
 */
public class StoreNoUnusedVariantsException extends StoreException {

    /**
     * Thrown when the given bucket has no unused variants left.
     */
	public StoreNoUnusedVariantsException(String bucketName) {
		super(bucketName);
	}
}
