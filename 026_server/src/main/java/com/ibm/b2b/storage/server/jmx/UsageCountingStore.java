/*
 * Wraps a Store and records puts, gets and deletes on a StoreUsageCounter while the inner store
 * does the work. Each counted operation increments an attempt first. It then records a success
 * after the inner call returns, or a failure before rethrowing one of the caught checked
 * exceptions. Streamed puts span two calls: startPutWritableData counts the attempt and any early
 * failure, and finishPutWritableData or cancelPutWritableData counts the outcome. The builders,
 * data and readable data handed back are wrapped with the same counter; reaping and expiration
 * extension are passed through uncounted.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.DataBuilder;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.ReapResult;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.exception.StoreBuilderException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextDeletedException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextRetiredException;
import com.ibm.b2b.storage.core.spi.exception.StoreDataCreateFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreDataDeleteFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreDataReadFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreExpiredDataException;
import com.ibm.b2b.storage.core.spi.exception.StoreExtendExpirationFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StorePreviouslyExtendedException;
import com.ibm.b2b.storage.core.spi.exception.StoreReapException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;

public class UsageCountingStore implements Store {

	/**
	 * The store that does the real work; this class adds only counting and, for the two-argument
	 * reap, an argument check.
	 */
	private final Store innerStore;
	/**
	 * Counter shared with each wrapper this store creates, so store-level and channel-level counts
	 * land in one place.
	 */
	private final StoreUsageCounter storeUsageCounter;
	
	public UsageCountingStore(Store innerStore, StoreUsageCounter storeUsageCounter) {
		this.innerStore = innerStore;
		this.storeUsageCounter = storeUsageCounter;
	}
	
	@Override
	public DataBuilder dataBuilder() throws StoreContextRetiredException, StoreBuilderException, StoreContextDeletedException {
		// No operation is counted here; the inner builder is wrapped together with this counter
		// rather than returned directly.
		return new UsageCountingDataBuilder(this.storeUsageCounter, this.innerStore.dataBuilder());
	}

	@Override
	public String putData(Data data) throws StoreCipherException, StoreIOException, StoreDataCreateFailedException, StoreInvalidValueException, StoreMD5MismatchException, StoreContextRetiredException, StoreContextDeletedException {
		// Counting the attempt before the call means a put in progress shows as attempted but
		// neither successful nor failed until the inner store returns or throws.
		storeUsageCounter.incrementAttemptedPuts();
		try {
			String dataId = this.innerStore.putData(data);
			// Success is recorded only after the inner store returns an id, so an inner
			// StoreMD5MismatchException yields attempted +1 and failed +1 with successful
			// unchanged.
			storeUsageCounter.incrementSuccessfulPuts();
			return dataId;
		}
		catch (StoreCipherException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreIOException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreDataCreateFailedException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreInvalidValueException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreMD5MismatchException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreContextRetiredException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
	}


	@Override
	public String putData(Data data,
			int bufferWriteTimeoutInSeconds) throws StoreCipherException,
			StoreIOException, StoreDataCreateFailedException,
			StoreInvalidValueException, StoreMD5MismatchException, StoreContextRetiredException, StoreContextDeletedException {
		// Same counting as the one-argument putData; the timeout is passed to the inner store
		// unchanged.
		storeUsageCounter.incrementAttemptedPuts();
		try {
			String dataId = this.innerStore.putData(data, bufferWriteTimeoutInSeconds);
			storeUsageCounter.incrementSuccessfulPuts();
			return dataId;
		}
		catch (StoreCipherException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreIOException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreDataCreateFailedException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreInvalidValueException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreMD5MismatchException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreContextRetiredException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
	}


	@Override
	public void startPutWritableData(WritableData writableData) throws StoreInvalidValueException, StoreIOException, StoreCipherException, StoreContextRetiredException, StoreDataCreateFailedException, StoreContextDeletedException {
		// Only the attempt and failures at start are counted here; a successful start records no
		// success because the put is not complete until finishPutWritableData.
		storeUsageCounter.incrementAttemptedPuts();
		try {
			this.innerStore.startPutWritableData(writableData);
		}
		catch (StoreInvalidValueException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreIOException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreCipherException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreContextRetiredException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreDataCreateFailedException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
	}

	@Override
	public String finishPutWritableData(WritableData writableData) throws StoreInvalidValueException, StoreMD5MismatchException, StoreIOException, StoreContextRetiredException, StoreContextDeletedException {
		//not incrementing attempted because this should have already been counted when start put writable was called
		try {
			String dataId = this.innerStore.finishPutWritableData(writableData);
			// A streamed put traced: start adds attempted 1; if finish returns an id, successful
			// becomes 1, and if finish throws StoreIOException, failed becomes 1 instead.
			storeUsageCounter.incrementSuccessfulPuts();
			return dataId;
		}
		catch (StoreInvalidValueException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;	
		}
		catch (StoreMD5MismatchException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreIOException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
		catch (StoreContextRetiredException e) {
			storeUsageCounter.incrementFailedPuts();
			throw e;
		}
	}

	@Override
	public Data getData(String dataID) throws StoreInvalidValueException, StoreIOException, StoreDataReadFailedException, StoreInvalidMetadataException, StoreExpiredDataException, StoreUnknownDataException, StoreContextDeletedException {
		storeUsageCounter.incrementAttemptedGets();
		try {
			// The inner result is wrapped with the counter and false before success is counted; if
			// the inner getData throws, no wrapper is built and a failure is counted instead.
			Data data = new UsageCountingData(this.storeUsageCounter, this.innerStore.getData(dataID), false);
			storeUsageCounter.incrementSuccessfulGets();
			return data;
		}
		catch (StoreInvalidValueException e) {
			storeUsageCounter.incrementFailedGets();
			throw e;
		}
		catch (StoreDataReadFailedException e) {
			storeUsageCounter.incrementFailedGets();
			throw e;
		}
		catch (StoreExpiredDataException e) {
			storeUsageCounter.incrementFailedGets();
			throw e;
		}
		catch (StoreUnknownDataException e) {
			storeUsageCounter.incrementFailedGets();
			throw e;
		}
		catch (StoreIOException e) {
			storeUsageCounter.incrementFailedGets();
			throw e;
		}
		catch (StoreInvalidMetadataException e) {
			storeUsageCounter.incrementFailedGets();
			throw e;
		}
	}


	/**
	 * Calling this several times and opening a channel on each adds one attempt per channel, while
	 * a readable data that is never opened adds nothing.
	 */
	@Override
	public ReadableData getReadableData(String dataID) throws StoreInvalidValueException, StoreDataReadFailedException, StoreIOException, StoreInvalidMetadataException, StoreExpiredDataException, StoreUnknownDataException, StoreContextDeletedException {
		// Gets are counted when the channel is obtained from the returned readable data.
		return new UsageCountingReadableData(this.storeUsageCounter, this.innerStore.getReadableData(dataID));
	}


	@Override
	public void deleteData(String dataID) throws StoreInvalidValueException, StoreIOException, StoreDataDeleteFailedException, StoreUnknownDataException {
		// Delete counting follows the same attempt-then-outcome order as puts and gets.
		storeUsageCounter.incrementAttemptedDeletes();
		try {
			this.innerStore.deleteData(dataID);
			storeUsageCounter.incrementSuccessfulDeletes();
		}
		catch (StoreInvalidValueException e) {
			storeUsageCounter.incrementFailedDeletes();
			throw e;
		}
		catch (StoreDataDeleteFailedException e) {
			storeUsageCounter.incrementFailedDeletes();
			throw e;
		}
		catch (StoreUnknownDataException e) {
			storeUsageCounter.incrementFailedDeletes();
			throw e;
		}
		catch (StoreIOException e) {
			storeUsageCounter.incrementFailedDeletes();
			throw e;
		}
	}

	@Override
	public void cancelPutWritableData(WritableData writableData) throws StoreInvalidValueException, StoreIOException {
		/* the attempt was already counted in startPutWritableData(); a cancelled
		 * put is counted as failed
		 */
		storeUsageCounter.incrementFailedPuts();
		// The failure is counted before delegating, so it is recorded even if the inner cancel
		// then throws.
		this.innerStore.cancelPutWritableData(writableData);
	}

	@Override
	public ReapResult reapOldestExpiredGroup(int reapBlobsOlderThanNumberOfDays)
			throws StoreIOException, StoreReapException {
		// Reaping is not counted.
		return this.innerStore.reapOldestExpiredGroup(reapBlobsOlderThanNumberOfDays);
	}

	@Override
	public ReapResult reapOldestExpiredGroup(int reapBlobsOlderThanNumberOfDays, String divulgeBlobsInto) throws StoreIOException, StoreReapException, StoreInvalidValueException {
		// A null or empty divulgeBlobsInto is rejected here with StoreInvalidValueException,
		// before the inner store sees it.
		if (divulgeBlobsInto == null || divulgeBlobsInto.isEmpty())throw new StoreInvalidValueException("divulgeBlobsInto", divulgeBlobsInto, "cannot be null");
		return this.innerStore.reapOldestExpiredGroup(reapBlobsOlderThanNumberOfDays, divulgeBlobsInto);
	}

	@Override
	public int extendExpiration(String dataID, int requestedDaysToExtend) throws StoreExtendExpirationFailedException,
			StoreInvalidValueException, StoreExpiredDataException,
			StoreUnknownDataException, StoreIOException,
			StoreInvalidMetadataException, StoreContextDeletedException, StorePreviouslyExtendedException {
		// Extending expiration is not counted; the number the inner store returns comes back
		// unchanged.
		return this.innerStore.extendExpiration(dataID, requestedDaysToExtend);
	}

}
