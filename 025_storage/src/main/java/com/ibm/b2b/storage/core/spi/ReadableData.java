/*
 * Pairs stored content's metadata with an asynchronous channel for reading it, the counterpart of
 * the InputStream that Data gives.
 */
package com.ibm.b2b.storage.core.spi;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;

public interface ReadableData {

	AsynchronousByteChannel getAsyncReadableByteChannel() throws StoreCipherException, StoreIOException;

	MetaData getMetaData();
}
