/*
 * Decorates a ReadableData so that opening its asynchronous read channel is recorded on a shared
 * StoreUsageCounter as an attempted get, then as a successful or failed one. The returned channel
 * is itself wrapped with the same counter, while metadata requests pass straight through
 * uncounted.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.MetaData;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;

public class UsageCountingReadableData implements ReadableData {

	private final StoreUsageCounter storeUsageCounter;
	private final ReadableData innerReadableData;
	
	public UsageCountingReadableData(StoreUsageCounter storeUsageCounter, ReadableData readableData) {
		this.storeUsageCounter = storeUsageCounter;
		this.innerReadableData = readableData;
	}
	
	@Override
	public AsynchronousByteChannel getAsyncReadableByteChannel() throws StoreCipherException, StoreIOException {
		// The attempt is counted before delegating, so a call that returns, or that throws either
		// of the two caught exceptions, adds one attempt and one matching outcome.
		storeUsageCounter.incrementAttemptedGets();
		try {
			AsynchronousByteChannel abc = this.innerReadableData.getAsyncReadableByteChannel();
			storeUsageCounter.incrementSuccessfulGets();
			return new UsageCountingAsynchronousByteChannel(this.storeUsageCounter, abc);
		}
		catch (StoreCipherException e) {
			storeUsageCounter.incrementFailedGets();
			throw e;
		}
		catch (StoreIOException e) {
			storeUsageCounter.incrementFailedGets();
			throw e;
		}
	}

	@Override
	public MetaData getMetaData() {
		return this.innerReadableData.getMetaData();
	}

}
