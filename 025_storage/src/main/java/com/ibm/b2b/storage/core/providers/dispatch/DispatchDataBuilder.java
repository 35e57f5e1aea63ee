package com.ibm.b2b.storage.core.providers.dispatch;

import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.DataBuilder;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

/**
 * A backend store's builder, bound to that store: what it builds is wrapped with the store so
 * that the dispatch store routes the write to it.
 */
public class DispatchDataBuilder implements DataBuilder {

	private final Store affinityStore;

	private final DataBuilder wrappedDataBuilder;

	DispatchDataBuilder(Store affinityStore, DataBuilder wrappedDataBuilder) {
		this.affinityStore = affinityStore;
		this.wrappedDataBuilder = wrappedDataBuilder;
	}

	@Override
	public DataBuilder value(InputStream in) {
		wrappedDataBuilder.value(in);
		return this;
	}

	@Override
	public Data build() {
		return new DispatchData(wrappedDataBuilder.build(), affinityStore);
	}

	@Override
	public WritableData buildWritable() {
		return new DispatchWritableData(wrappedDataBuilder.buildWritable(), affinityStore);
	}

	@Override
	public DataBuilder md5(String md5) throws StoreInvalidMetadataException {
		wrappedDataBuilder.md5(md5);
		return this;
	}

	@Override
	public DataBuilder filename(String filename) throws StoreInvalidMetadataException {
		wrappedDataBuilder.filename(filename);
		return this;
	}

	@Override
	public DataBuilder contentType(String contentType) throws StoreInvalidMetadataException {
		wrappedDataBuilder.contentType(contentType);
		return this;
	}

	@Override
	public DataBuilder charset(String charset) throws StoreInvalidMetadataException {
		wrappedDataBuilder.charset(charset);
		return this;
	}

	@Override
	public DataBuilder contentTypeParameters(Map<String, String> contentTypeParameters) throws StoreInvalidMetadataException {
		wrappedDataBuilder.contentTypeParameters(contentTypeParameters);
		return this;
	}

	@Override
	public DataBuilder domain(String domain) throws StoreInvalidMetadataException {
		wrappedDataBuilder.domain(domain);
		return this;
	}

	@Override
	public DataBuilder metadata(Map<String, Object> metadata) throws StoreInvalidMetadataException {
		wrappedDataBuilder.metadata(metadata);
		return this;
	}

	@Override
	public Set<String> allowedMetadata() {
		return wrappedDataBuilder.allowedMetadata();
	}
}
