/*
 * Write-side handle: an asynchronous channel to write into, a domain setter that can fail on
 * metadata or I/O, and an opaque WritableDataContext.
 */
package com.ibm.b2b.storage.core.spi;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;

public interface WritableData {

	AsynchronousByteChannel getAsyncWritableByteChannel();

	void setDomain(String domain) throws StoreInvalidMetadataException, StoreIOException;

	WritableDataContext getContext();
}
