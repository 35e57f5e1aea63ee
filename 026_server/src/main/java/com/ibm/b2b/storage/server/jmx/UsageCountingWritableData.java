/*
 * Decorates a WritableData so that the asynchronous write channel it hands out is wrapped with a
 * shared StoreUsageCounter. The domain setter and context getter pass straight to the inner data.
 * No method here increments a counter directly; any counting happens inside the wrapped channel.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.WritableDataContext;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;

public class UsageCountingWritableData implements WritableData {
	private final StoreUsageCounter storeUsageCounter;
	private final WritableData innerWritableData;

	public UsageCountingWritableData(StoreUsageCounter storeUsageCounter, WritableData writableData) {
		this.storeUsageCounter = storeUsageCounter;
		this.innerWritableData = writableData;
	}

	@Override
	public AsynchronousByteChannel getAsyncWritableByteChannel() {
		// A new wrapper is created on each call, and each one shares the same counter.
		return new UsageCountingAsynchronousByteChannel(this.storeUsageCounter, this.innerWritableData.getAsyncWritableByteChannel());
	}

	@Override
	public void setDomain(String domain) throws StoreInvalidMetadataException, StoreIOException {
		this.innerWritableData.setDomain(domain);
	}

	@Override
	public WritableDataContext getContext() {
		return this.innerWritableData.getContext();
	}
}
