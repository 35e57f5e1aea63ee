/*
 * Management interface for one variant. The MXBean name suffix makes the platform server map these
 * getters' results to open types.
 */
package com.ibm.b2b.storage.server.jmx;

public interface StorageBucketVariantMXBean {

    String getConfiguration();

    long getUptimeInSeconds();

    boolean getIsRetired();

    void resetCounts();

    OperationCounts getCountPuts();

    OperationCounts getCountGets();

    OperationCounts getCountDeletes();

    long getUsableSpace();

    ByteTransferCounts getBytesPut();

    ByteTransferCounts getBytesGot();

}
