package com.ibm.b2b.storage.server.impl;

import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;

/**
 * Manages Storage listeners.
 *
 */
public interface StorageListenerDirectory {

    /**
     * Returns the listener associated with the bucket. Registers the listener if not
     * already enabled.
     *
     * @param bucketName
     * @param storageServerListener
     * @return The listener passed in or the listener previously registered.
     * @throws StoreInvalidValueException
     *             Thrown if unable to start the listener.
     */
    StorageHttpTransportListener addStorageListener(String bucketName,
            StorageHttpTransportListener storageServerListener)
            throws StoreInvalidValueException;

    /**
     * Gets the listener associated with the bucket.
     *
     * @param bucketName
     * @return The listener or null.
     */
    StorageHttpTransportListener getStorageListener(String bucketName);

    /**
     * Stops listener for input bucket.
     *
     * @param bucketName
     *            The bucket whose listener is stopped.
     */
    void removeStorageListener(String bucketName);

}
