/*
 * Core operations on a store: building data, writing it in one call or through a start, finish or
 * cancel sequence over WritableData, reading it as a stream or an asynchronous channel, deleting
 * it, extending its expiry, and reaping expired groups. putData and finishPutWritableData return a
 * String, and getData, getReadableData, deleteData and extendExpiration each take a String dataId.
 * Many calls declare StoreContextRetiredException or StoreContextDeletedException, so callers must
 * handle a context that is retired or deleted.
 */
package com.ibm.b2b.storage.core.spi;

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

public interface Store {
	/**
	 * Starting point for new content; the builder's build output goes to putData and its
	 * buildWritable output to startPutWritableData.
	 */
	public DataBuilder dataBuilder() throws StoreContextRetiredException, StoreBuilderException, StoreContextDeletedException;

	public String putData(Data data) throws StoreCipherException, StoreIOException,
	StoreDataCreateFailedException, StoreInvalidValueException, StoreMD5MismatchException,
	StoreContextRetiredException, StoreContextDeletedException;

	/**
	 * Overload of putData that also takes an int expiryDay; it declares the same exceptions as the
	 * one-argument form.
	 */
	public String putData(Data data, int expiryDay) throws StoreCipherException, StoreIOException,
	StoreDataCreateFailedException, StoreInvalidValueException, StoreMD5MismatchException,
	StoreContextRetiredException, StoreContextDeletedException;

	/**
	 * Begins a streamed write; finishPutWritableData or cancelPutWritableData then takes the same
	 * WritableData to end it.
	 */
	public void startPutWritableData(WritableData data) throws StoreInvalidValueException, StoreIOException, StoreCipherException,
	StoreContextRetiredException, StoreDataCreateFailedException, StoreContextDeletedException;

	/**
	 * Completes the streamed write and returns a String, as putData does; it can throw
	 * StoreMD5MismatchException, which startPutWritableData does not declare.
	 */
	public String finishPutWritableData(WritableData data) throws StoreInvalidValueException, StoreMD5MismatchException, StoreIOException,
	StoreContextRetiredException, StoreContextDeletedException;

	/**
	 * Returns a Data for the given id; an expired id, an unknown id, unreadable content and
	 * invalid metadata each raise a distinct exception.
	 */
	public Data getData(String dataId) throws StoreInvalidValueException, StoreIOException,
	StoreDataReadFailedException, StoreInvalidMetadataException, StoreExpiredDataException, StoreUnknownDataException, StoreContextDeletedException;

	/**
	 * Declares the same exceptions as getData but returns a ReadableData, whose content is read
	 * through an asynchronous channel.
	 */
	public ReadableData getReadableData(String dataId) throws StoreInvalidValueException, StoreDataReadFailedException,
	StoreIOException, StoreInvalidMetadataException, StoreExpiredDataException, StoreUnknownDataException, StoreContextDeletedException;

	/**
	 * Unlike the read methods, deleting declares no context-deleted, expired-data or metadata
	 * exceptions.
	 */
	public void deleteData(String dataId) throws StoreInvalidValueException, StoreIOException,
	StoreDataDeleteFailedException, StoreUnknownDataException;

	/**
	 * Abandons a streamed write begun with startPutWritableData; it declares only invalid-value
	 * and I/O failures.
	 */
	public void cancelPutWritableData(WritableData data) throws StoreInvalidValueException, StoreIOException;

	/**
	 * Returns a ReapResult for one pass; its moreWorkAvailable flag tells the caller whether
	 * another call has work left.
	 */
	public ReapResult reapOldestExpiredGroup(int daysBeforeExpired) throws StoreIOException, StoreReapException;

	/**
	 * Domain-scoped overload; unlike the other form, it can also reject its arguments with
	 * StoreInvalidValueException.
	 */
	public ReapResult reapOldestExpiredGroup(int daysBeforeExpired, String domain) throws StoreIOException, StoreReapException, StoreInvalidValueException;

	/**
	 * Returns an int and can fail with StorePreviouslyExtendedException, on top of the
	 * expired-data and unknown-data errors that the read methods also declare.
	 */
	public int extendExpiration(String dataId, int daysToExtend) throws StoreExtendExpirationFailedException, StoreInvalidValueException, StoreExpiredDataException, StoreUnknownDataException, StoreIOException, StoreInvalidMetadataException, StoreContextDeletedException, StorePreviouslyExtendedException;
}
