package com.ibm.b2b.storage.core.providers.dispatch;

import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.MetaData;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;

import java.io.InputStream;

/**
 * Wraps backend data together with the store that built it, so that the dispatch store writes
 * it back through that same store.
 */
public class DispatchData implements Data {

	private final Data wrappedData;

	private final Store affinityStore;

	DispatchData(Data wrappedData, Store affinityStore) {
		if (wrappedData == null) {
			throw new IllegalArgumentException("wrappedData==null");
		}

		if (affinityStore == null) {
			throw new IllegalArgumentException("affinityStore==null");
		}
		this.wrappedData = wrappedData;
		this.affinityStore = affinityStore;
	}

	@Override
	public InputStream getValue() throws StoreCipherException, StoreIOException {
		return wrappedData.getValue();
	}

	@Override
	public boolean allowsRepeatableRead() {
		return wrappedData.allowsRepeatableRead();
	}

	@Override
	public MetaData getMetaData() {
		return wrappedData.getMetaData();
	}

	public Data getWrappedData() {
		return wrappedData;
	}

	public Store getAffinityStore() {
		return affinityStore;
	}
}
