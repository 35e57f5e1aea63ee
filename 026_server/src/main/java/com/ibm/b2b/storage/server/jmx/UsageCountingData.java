/*
 * Decorates stored data so that each stream obtained from it counts bytes as they are read. The
 * bytes count as put or get traffic according to a flag fixed at construction. Metadata and
 * repeatability queries pass straight through.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.MetaData;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;

import java.io.InputStream;

public class UsageCountingData implements Data {

    private final StoreUsageCounter storeUsageCounter;
    private final Data innerData;
    private final boolean forPut;

    public UsageCountingData(StoreUsageCounter storeUsageCounter, Data data, boolean forPut) {
        this.storeUsageCounter = storeUsageCounter;
        this.innerData = data;
        this.forPut = forPut;
    }

    /**
     * Each call wraps a fresh inner stream, so when repeatable reads are allowed, every pass is
     * counted again.
     */
    @Override
    public InputStream getValue() throws StoreCipherException, StoreIOException {
        return new UsageCountingInputStream(storeUsageCounter, innerData.getValue(), forPut);
    }

    @Override
    public boolean allowsRepeatableRead() {
        return innerData.allowsRepeatableRead();
    }

    @Override
    public MetaData getMetaData() {
        return innerData.getMetaData();
    }

}
