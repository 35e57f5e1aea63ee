/*
 * Callbacks that the wrappers around stores, data, streams and channels invoke to report operation
 * outcomes and the bytes moved in each direction.
 */
package com.ibm.b2b.storage.server.jmx;

public interface StoreUsageCounter {
    void incrementAttemptedPuts();

    void incrementAttemptedGets();

    void incrementAttemptedDeletes();

    void incrementSuccessfulPuts();

    void incrementSuccessfulGets();

    void incrementSuccessfulDeletes();

    void incrementFailedPuts();

    void incrementFailedGets();

    void incrementFailedDeletes();

    void incrementGetBytes(long count);

    void incrementPutBytes(long count);
}
