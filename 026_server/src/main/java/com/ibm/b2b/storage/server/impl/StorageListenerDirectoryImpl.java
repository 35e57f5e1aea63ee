package com.ibm.b2b.storage.server.impl;

import com.ibm.b2b.storage.core.spi.exception.NotInitializedException;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.osgi.framework.BundleContext;

/**
 * Utility class that manages Storage listeners.
 *
 */
public class StorageListenerDirectoryImpl implements StorageListenerDirectory {

    // Initialize log
    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(
            StorageListenerDirectoryImpl.class);

    /**
     * Map of listeners indexed by the name of the bucket they're associated with.
     */
    private final Map<String, StorageHttpTransportListener> storageListenerByBucketName =
            new ConcurrentHashMap<String, StorageHttpTransportListener>();

    /**
     * Needed only to start newly added listeners; a null context causes a failure at the first
     * add.
     */
    private final BundleContext bundleContext;

    /**
     * Constructor
     *
     * @param bContext
     */
    public StorageListenerDirectoryImpl(final BundleContext bContext) {
        bundleContext = bContext;
    }

    /**
     * Returns the listener associated with the bucket. Registers the listener if not
     * already enabled.
     *
     * @param bucketName
     * @param storageHttpListener
     * @return The listener passed in or the listener previously registered.
     */
    @Override
    public StorageHttpTransportListener addStorageListener(final String bucketName,
            final StorageHttpTransportListener storageHttpListener) {

        StorageHttpTransportListener listener;
        // Check and insert happen under one lock, so only one listener per bucket enters the map
        // and is started.
        synchronized (storageListenerByBucketName) {

            // First check to see if we already have a listener for this bucket. If not, put this new one within tracking.
            listener = storageListenerByBucketName.get(bucketName);
            // When a listener is already tracked, the one passed in is neither stored nor started.
            if (listener == null) {
                storageListenerByBucketName.put(bucketName, storageHttpListener);
            }
        }

        // If the listener did not exist before then start the listener.
        if (listener == null) {

            // The new listener is already in the map at this point, so this failure leaves it
            // tracked but not started.
            if (bundleContext == null) {
                throw new NotInitializedException("bundleContext");
            }

            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat.format("Starting [{0}] for bucket [{1}]. ", storageHttpListener,
                        bucketName));
            }

            // Started outside the lock so that OSGi registration does not hold up other buckets.
            storageHttpListener.start(bundleContext);

            // The caller gets back the instance that was actually stored, whether it was passed in
            // now or earlier.
            listener = storageHttpListener;
        }

        return listener;
    }

    /**
     * Gets the listener associated with a bucket.
     *
     * @param bucketName
     * @return The listener or null.
     */
    @Override
    public StorageHttpTransportListener getStorageListener(final String bucketName) {
        // Uses the same lock as add and remove, so it never sees a half-finished change.
        final StorageHttpTransportListener listener;
        synchronized (storageListenerByBucketName) {
            listener = storageListenerByBucketName.get(bucketName);
        }
        return listener;
    }

    /**
     * Stops the listener for the bucket, removing it from tracking when it has no active variants.
     *
     * @param bucketName
     */
    @Override
    public void removeStorageListener(final String bucketName) {
        StorageHttpTransportListener listener = null;
        synchronized (storageListenerByBucketName) {
            listener = storageListenerByBucketName.get(bucketName);
            if (!listener.hasActiveVariants()) {
                // A listener that still has bound variants stays tracked, so it can be found and
                // started again.
                storageListenerByBucketName.remove(bucketName);
            }
        }
        // Stopping happens outside the lock, and the listener is unregistered even if it stays in
        // the map.
        listener.stop();
    }
}
