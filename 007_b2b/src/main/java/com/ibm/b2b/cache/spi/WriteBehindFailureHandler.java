/*
 * Callback registered through GenericCache.registerForWriteBehindFailures; it receives a list of
 * failed updates, each giving its key, its after-image and the Throwable.
 */
package com.ibm.b2b.cache.spi;

import java.util.List;

public interface WriteBehindFailureHandler
{
    void handleWriteBehindFailures(List<GenericFailedUpdateElement> failedUpdates);

    interface GenericFailedUpdateElement
    {
        Object getKey();

        Object getAfterImage();

        Throwable getThrowable();
    }
}
