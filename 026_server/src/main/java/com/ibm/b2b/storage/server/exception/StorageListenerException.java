package com.ibm.b2b.storage.server.exception;

import com.ibm.b2b.storage.core.spi.exception.StoreException;

/**
 * Exception for errors occurred with a storage listener.
 * 
 */
public class StorageListenerException extends StoreException {

    /**
     * This serialVersionUID is also used by KeyStoreValidationException.
     */
    private static final long serialVersionUID = 6770789288868763672L;
    private final String bucketName;
    private final String message;

    /**
     * Instantiates a new StorageListenerException
     * 
     * @param bucketName The name of the bucket
     * @param cause The message for the exception
     */
    public StorageListenerException(String bucketName, String cause) {
        this.bucketName = bucketName;
        // The message is kept in a field and returned by getMessage; no cause is ever attached.
        this.message = cause;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
