/*
 * Decorates a data builder so that the data it builds reports bytes to a usage counter. Every
 * setter forwards to the inner builder and then returns this wrapper, so a fluent chain stays on
 * the wrapper and the final build still wraps its output. Readable data built here is always
 * marked as put traffic.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.DataBuilder;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

public class UsageCountingDataBuilder implements DataBuilder {

    private final StoreUsageCounter storeUsageCounter;
    private final DataBuilder innerDataBuilder;

    public UsageCountingDataBuilder(StoreUsageCounter storeUsageCounter, DataBuilder dataBuilder) {
        this.storeUsageCounter = storeUsageCounter;
        this.innerDataBuilder = dataBuilder;
    }

    @Override
    public DataBuilder value(InputStream value) {
        // The inner builder's return value is ignored. Returning it instead would let a chained
        // build call bypass counting.
        this.innerDataBuilder.value(value);
        return this;
    }

    @Override
    public Data build() {
        // Always flags put traffic, so reading the built data's value raises put bytes, never get
        // bytes.
        return new UsageCountingData(storeUsageCounter, innerDataBuilder.build(), true);
    }

    @Override
    public WritableData buildWritable() {
            // Writable data gets its own counting wrapper, which receives the same counter.
            return new UsageCountingWritableData(storeUsageCounter, innerDataBuilder.buildWritable());
    }

    @Override
    public DataBuilder md5(String hash) throws StoreInvalidMetadataException {
        innerDataBuilder.md5(hash);
        return this;
    }

    @Override
    public DataBuilder filename(String filename) throws StoreInvalidMetadataException {
        innerDataBuilder.filename(filename);
        return this;
    }

    @Override
    public DataBuilder contentType(String contentType) throws StoreInvalidMetadataException {
        innerDataBuilder.contentType(contentType);
        return this;
    }

    @Override
    public DataBuilder charset(String charset) throws StoreInvalidMetadataException {
        innerDataBuilder.charset(charset);
        return this;
    }

    @Override
    public DataBuilder contentTypeParameters(Map<String, String> contentTypeParameters) throws StoreInvalidMetadataException {
        innerDataBuilder.contentTypeParameters(contentTypeParameters);
        return this;
    }

    @Override
    public DataBuilder domain(String domain) throws StoreInvalidMetadataException {
        innerDataBuilder.domain(domain);
        return this;
    }

    @Override
    public DataBuilder metadata(Map<String, Object> metadata) throws StoreInvalidMetadataException {
        innerDataBuilder.metadata(metadata);
        return this;
    }

    @Override
    public Set<String> allowedMetadata() {
        return innerDataBuilder.allowedMetadata();
    }

}
