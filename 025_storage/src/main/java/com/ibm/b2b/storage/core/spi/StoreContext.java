/*
 * Lifecycle handle that hands out a Store and can be retired, deleted, closed and asked for its
 * usable space. isRetired and isDeleted expose the two lifecycle flags, and delete is the only
 * method that declares parse and MD5 failures.
 */
package com.ibm.b2b.storage.core.spi;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;

public interface StoreContext {

	public Store getStore() throws StoreInvalidValueException, StoreIOException, StoreCipherException;

	public void retire() throws StoreIOException;

	public boolean isRetired();

	public boolean isDeleted();

	public void delete() throws StoreIOException, StoreInvalidValueException, StoreParseException, StoreMD5MismatchException;

	public void close();

	public long getUsableSpace();

}
