/*
 * Contract the reaper uses to push its status, configuration, output setting and each reap result
 * into the monitoring bean that StorageReaperJMX implements.
 */
package com.ibm.b2b.storage.reaper.jmx;

import com.ibm.b2b.storage.core.spi.ReapResult;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration;
import com.ibm.b2b.storage.reaper.impl.ReaperStatus;

public interface ReaperUsageCounter {
    void setStatus(ReaperStatus status);

    void setConfiguration(StorageReaperConfiguration configuration);

    void reportLastReapResult(ReapResult reapResult);

    void setDivulgeBlobsInto(String divulgeBlobsInto);
}
