/*
 * Routes every Store operation to a concrete store obtained from a StoreContextDirectory, so
 * callers see one Store while data lives in several bucket and variant stores. New data starts
 * from the default bucket's store, and put, start, finish and cancel go to the affinity store
 * carried by the data object rather than to a new lookup. Reads, deletes and expiration extensions
 * instead parse the bucket name and variant id out of the data id, while reaping targets the
 * default bucket at the preferred variant. Directory failures surface internally as
 * DispatchLookupException and are rewrapped into each operation's own checked exception.
 */
package com.ibm.b2b.storage.core.providers.dispatch;

import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.DataBuilder;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.ReapResult;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.exception.DispatchLookupException;
import com.ibm.b2b.storage.core.spi.exception.StoreBuilderException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextDeletedException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextNotFoundException;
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
import com.ibm.b2b.storage.core.utils.DataId;

import java.util.logging.Level;
import java.util.logging.Logger;

class DispatchStore implements Store {

	/**
	 * Value and expectation texts placed into StoreInvalidValueException when a required argument
	 * or its store is missing.
	 */
	private static final String NULL = "null";

	private static final String NON_NULL = "non null";

	/**
	 * Messages resolve through the StorageCoreCommonMessages resource bundle; only FINE-level
	 * lookup traces are logged here.
	 */
	private final static Logger LOGGER = Logger.getLogger(DispatchStore.class
		.getCanonicalName(), "StorageCoreCommonMessages");

	private final StoreContextDirectory storeContextDirectory;

	private final String defaultBucketName;
	
	/**
	 * Read only by the two reap methods; a value of -1 makes both fail before any lookup, and any
	 * other value is passed to the directory as is.
	 */
	private final int preferredVariant;

	DispatchStore(StoreContextDirectory storeContextDirectory, String defaultBucketName, int preferredVariant) {
		this.storeContextDirectory = storeContextDirectory;
		this.defaultBucketName = defaultBucketName;
		this.preferredVariant = preferredVariant;
	}

	@Override
	public DataBuilder dataBuilder() throws StoreContextRetiredException,
		StoreBuilderException, StoreContextDeletedException {
		try {
			// The underlying builder and the store it came from are wrapped together, so the
			// dispatch builder keeps both.
			Store store = getDispatchStore();
			return new DispatchDataBuilder(store, store.dataBuilder());
		} catch (DispatchLookupException e) {
			throw new StoreBuilderException(e);
		}
	}

	@Override
	public String putData(Data data) throws StoreInvalidValueException,
		StoreCipherException, StoreIOException,
		StoreDataCreateFailedException, StoreMD5MismatchException,
		StoreContextRetiredException, StoreContextDeletedException {

		// Rejects null, foreign Data types and a null affinity store with
		// StoreInvalidValueException before anything is written; the put then goes to the affinity
		// store with the unwrapped data, not to a store found by lookup.
		DispatchData dispatchData = validateAndDowncastData(data);

		return dispatchData.getAffinityStore().putData(
			dispatchData.getWrappedData());
	}

	@Override
	public String putData(Data data, int bufferWriteTimeoutInSeconds)
		throws StoreInvalidValueException, StoreCipherException,
		StoreIOException, StoreDataCreateFailedException,
		StoreMD5MismatchException, StoreContextRetiredException,
		StoreContextDeletedException {

		DispatchData dispatchData = validateAndDowncastData(data);

		return dispatchData.getAffinityStore().putData(
			dispatchData.getWrappedData(), bufferWriteTimeoutInSeconds);
	}

	@Override
	public void startPutWritableData(WritableData writableData)
		throws StoreInvalidValueException, StoreIOException,
		StoreCipherException, StoreContextRetiredException,
		StoreDataCreateFailedException, StoreContextDeletedException {

		// Start, finish and cancel for one DispatchWritableData each go to its own affinity store
		// and never consult the directory, so the whole write sequence reaches the same underlying
		// store.
		DispatchWritableData dispatchWritableData = validateAndDowncastWritableData(writableData);

		dispatchWritableData.getAffinityStore().startPutWritableData(
			dispatchWritableData.getWrappedWritableData());
	}

	@Override
	public String finishPutWritableData(WritableData writableData)
		throws StoreInvalidValueException, StoreMD5MismatchException,
		StoreIOException, StoreContextRetiredException,
		StoreContextDeletedException {

		DispatchWritableData dispatchWritableData = validateAndDowncastWritableData(writableData);

		return dispatchWritableData.getAffinityStore().finishPutWritableData(
			dispatchWritableData.getWrappedWritableData());
	}

	@Override
	public Data getData(String dataId) throws StoreInvalidValueException,
		StoreIOException, StoreDataReadFailedException,
		StoreInvalidMetadataException, StoreExpiredDataException,
		StoreUnknownDataException, StoreContextDeletedException {
		try {
			// A null id fails with StoreInvalidValueException straight from the lookup helper; a
			// directory failure becomes StoreDataReadFailedException naming the id.
			return getDispatchStore(dataId).getData(dataId);
		} catch (DispatchLookupException e) {
			throw new StoreDataReadFailedException(dataId, e);
		}
	}

	@Override
	public ReadableData getReadableData(String dataId)
		throws StoreInvalidValueException, StoreDataReadFailedException,
		StoreIOException, StoreInvalidMetadataException,
		StoreExpiredDataException, StoreUnknownDataException, StoreContextDeletedException {
		try {
			return getDispatchStore(dataId).getReadableData(dataId);
		} catch (DispatchLookupException e) {
			throw new StoreDataReadFailedException(dataId, e);
		}
	}

	@Override
	public void deleteData(String dataId) throws StoreInvalidValueException,
		StoreIOException, StoreDataDeleteFailedException,
		StoreUnknownDataException {
		try {
			// Same routing as getData: the target store comes from the bucket and variant encoded
			// in dataId, and lookup failures become StoreDataDeleteFailedException.
			getDispatchStore(dataId).deleteData(dataId);
		} catch (DispatchLookupException e) {
			throw new StoreDataDeleteFailedException(dataId, e);
		}
	}

	@Override
	public void cancelPutWritableData(WritableData writableData)
		throws StoreInvalidValueException, StoreIOException {

		DispatchWritableData dispatchWritableData = validateAndDowncastWritableData(writableData);

		dispatchWritableData.getAffinityStore().cancelPutWritableData(
			dispatchWritableData.getWrappedWritableData());
	}

	@Override
	public ReapResult reapOldestExpiredGroup(int durationInDays)
		throws com.ibm.b2b.storage.core.spi.exception.StoreIOException,
		com.ibm.b2b.storage.core.spi.exception.StoreReapException {
		try {
			// Only -1 is checked here, and the StoreInvalidValueException naming it is wrapped in
			// StoreReapException; for example, a context configured with preferredVariantId -1
			// gets StoreReapException without touching the directory.
			if (preferredVariant==-1) {
				throw new StoreReapException(new StoreInvalidValueException("preferredVariant",String.valueOf(preferredVariant),"must be 0 <= preferredVariant <= 63"));
			}
			try {
				Store variantStore = getDispatchStore(defaultBucketName, preferredVariant);
				return variantStore.reapOldestExpiredGroup(durationInDays);
			} catch (StoreInvalidValueException e) {
				throw new StoreReapException(e);
			}
		} catch (DispatchLookupException e) {
			throw new StoreReapException(e);
		}	
	}

	@Override
	public ReapResult reapOldestExpiredGroup(int durationInDays,
		String divulgeBlobsInto) throws
		com.ibm.b2b.storage.core.spi.exception.StoreIOException,
		com.ibm.b2b.storage.core.spi.exception.StoreReapException,
		com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException
		{
		// An empty string is rejected like null, and this check throws StoreInvalidValueException
		// directly, unlike the wrapped failures below.
		if (divulgeBlobsInto==null || divulgeBlobsInto.isEmpty()) {
			throw new StoreInvalidValueException("divulgeBlobsInto",divulgeBlobsInto,"cannot be null");
		}	
			try {
				if (preferredVariant==-1) {
					throw new StoreReapException(new StoreInvalidValueException("preferredVariant",String.valueOf(preferredVariant),"must be 0 <= preferredVariant <= 63"));
				}
				try {
					Store variantStore = getDispatchStore(defaultBucketName, preferredVariant);
					return variantStore.reapOldestExpiredGroup(durationInDays, divulgeBlobsInto);
				} catch (StoreInvalidValueException e) {
					throw new StoreReapException(e);
				}
			} catch (DispatchLookupException e) {
				throw new StoreReapException(e);
			}	
	}


	/**
	 * Resolves the default bucket through the single-argument directory lookup and folds each of
	 * its four checked failures into DispatchLookupException.
	 */
	private Store getDispatchStore() throws DispatchLookupException {
		String bucketName = defaultBucketName;
		try {
			StoreContext sc = storeContextDirectory.getStoreContext(bucketName);
			// The guard avoids building the log string unless FINE logging is on.
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "got storeContext " + sc
					+ " with bucketName " + bucketName);
			}
			return sc.getStore();
		} catch (StoreInvalidValueException e) {
			throw new DispatchLookupException(e);
		} catch (StoreContextNotFoundException e) {
			throw new DispatchLookupException(e);
		} catch (StoreIOException e) {
			throw new DispatchLookupException(e);
		} catch (StoreCipherException e) {
			throw new DispatchLookupException(e);
		}
	}

	/**
	 * Finds the store that owns an existing data id: null is rejected as an invalid value,
	 * otherwise DataId supplies the bucket name and variant id, which pick the store context.
	 */
	private Store getDispatchStore(String dataId) throws StoreInvalidValueException,
		DispatchLookupException {
		if (dataId==null) {
			throw new StoreInvalidValueException("dataId", dataId, NON_NULL);
		}
		
		String bucketName = defaultBucketName;
		DataId dataIdObj = new DataId(dataId);
		bucketName = dataIdObj.extractBucketName();			
		int variantId = dataIdObj.extractVariantId();
		
		
		Store dispatchStore = getDispatchStore(bucketName, variantId);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, "got storeContext " + dispatchStore
				+ " for dataId " + dataId + " with bucketName "
				+ bucketName + " and variantId " + variantId);
		}
		return dispatchStore;
	}

	/**
	 * Directory lookup by bucket and variant; StoreInvalidValueException passes through to the
	 * caller, while I/O, cipher and not-found failures become DispatchLookupException for the
	 * caller to rewrap.
	 */
	private Store getDispatchStore(String bucketName, int variantId) throws StoreInvalidValueException, DispatchLookupException {
		try {
			StoreContext sc = storeContextDirectory.getStoreContext(bucketName, variantId);
			return sc.getStore();
		} catch (StoreIOException e) {
			throw new DispatchLookupException(e);
		} catch (StoreCipherException e) {
			throw new DispatchLookupException(e);
		} catch (StoreContextNotFoundException e) {
			throw new DispatchLookupException(e);
		}		
	}

	/**
	 * Checks are ordered so each failure names its cause: a null argument, then a Data from
	 * another provider (reported by its simple class name against the expected DispatchData), then
	 * a DispatchData without an affinity store.
	 */
	private DispatchData validateAndDowncastData(Data data)
		throws StoreInvalidValueException {

		if (data == null) {
			throw new StoreInvalidValueException("data", NULL,
				NON_NULL);
		}

		if (!(data instanceof DispatchData)) {
			throw new StoreInvalidValueException("data class", data.getClass()
				.getSimpleName(), "DispatchData");
		}

		DispatchData dispatchData = (DispatchData) data;

		Store store = dispatchData.getAffinityStore();
		if (store == null) {
			throw new StoreInvalidValueException("data store", NULL,
				NON_NULL);
		}

		return dispatchData;
	}

	@Override
	public String toString() {
		return "DispatchStore [storeContextDirectory=" + storeContextDirectory
			+ ", defaultBucketName=" + defaultBucketName
			+ ", preferredVariant=" + preferredVariant + "]";
	}

	/**
	 * Same three checks as validateAndDowncastData, applied to WritableData and naming
	 * DispatchWritableData as the expected class.
	 */
	private DispatchWritableData validateAndDowncastWritableData(
		WritableData writableData) throws StoreInvalidValueException {

		if (writableData == null) {
			throw new StoreInvalidValueException("writableData", NULL,
				NON_NULL);
		}

		if (!(writableData instanceof DispatchWritableData)) {
			throw new StoreInvalidValueException("writableData class",
				writableData.getClass().getSimpleName(),
				"DispatchWritableData");
		}

		DispatchWritableData dispatchWritableData = (DispatchWritableData) writableData;

		Store store = dispatchWritableData.getAffinityStore();
		if (store == null) {
			throw new StoreInvalidValueException("writableData store", NULL,
				NON_NULL);
		}

		return dispatchWritableData;
	}

	@Override
	public int extendExpiration(String dataID, int requestedDaysToExtend) throws StoreExtendExpirationFailedException,
			StoreInvalidValueException, StoreExpiredDataException,
			StoreUnknownDataException, StoreIOException,
			StoreInvalidMetadataException, StoreContextDeletedException, StorePreviouslyExtendedException {
        try {
            // A directory failure becomes StoreExtendExpirationFailedException naming the id; a
            // null id still surfaces as StoreInvalidValueException.
            return getDispatchStore(dataID).extendExpiration(dataID, requestedDaysToExtend);
        } catch (DispatchLookupException e) {
            throw new StoreExtendExpirationFailedException(dataID, e);
        }
	}

}
