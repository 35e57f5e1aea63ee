/*
 * Read-side view of stored content: an input stream over the value, its metadata, and a flag for
 * whether rereading is allowed.
 */
package com.ibm.b2b.storage.core.spi;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;

import java.io.InputStream;

public interface Data {
	InputStream getValue() throws StoreCipherException, StoreIOException;
	boolean allowsRepeatableRead();
	MetaData getMetaData();
}
