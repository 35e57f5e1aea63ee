/*
 * Pairs a WritableData from an underlying store with that store, so DispatchStore can route start,
 * finish and cancel of the write back to it. The channel, domain and context calls pass straight
 * to the wrapped object.
 */
package com.ibm.b2b.storage.core.providers.dispatch;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.WritableDataContext;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;

public class DispatchWritableData implements WritableData {

	private final WritableData wrappedWritableData;

	private final Store affinityStore;

	/**
	 * Both arguments must be non-null, failing with IllegalArgumentException, so an instance built
	 * here always passes DispatchStore's affinity store check.
	 */
	DispatchWritableData(WritableData wrappedWritableData, Store affinityStore) {
		if (wrappedWritableData == null) {
			throw new IllegalArgumentException("wrappedWritableData==null");
		}

		if (affinityStore == null) {
			throw new IllegalArgumentException("affinityStore==null");
		}
		this.wrappedWritableData = wrappedWritableData;
		this.affinityStore = affinityStore;
	}

	@Override
	public AsynchronousByteChannel getAsyncWritableByteChannel() {
		return wrappedWritableData.getAsyncWritableByteChannel();
	}

	/**
	 * DispatchStore unwraps this before passing it to the affinity store.
	 */
	public WritableData getWrappedWritableData() {
		return wrappedWritableData;
	}

	public Store getAffinityStore() {
		return affinityStore;
	}

	@Override
	public void setDomain(String domain) throws StoreInvalidMetadataException,
		StoreIOException {
		wrappedWritableData.setDomain(domain);
	}

	@Override
	public WritableDataContext getContext() {
		return wrappedWritableData.getContext();
	}

}
