/*
 * Offers the same create and get pair as StoreContextFactory, but each method takes only the
 * config map, with no separate id.
 */
package com.ibm.b2b.storage.core.spi;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreConfigurationException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;

import java.util.Map;

public interface StoreProvider {

	/**
	 * Declares the full set of configuration, state, parse and MD5 failures; getStoreContext
	 * declares only invalid-value, cipher and I/O failures.
	 */
	StoreContext createStoreContext(Map<String, Object> config) throws StoreInvalidValueException, StoreCipherException, StoreIOException, StoreConfigurationException, StoreInvalidStateException, StoreParseException, StoreMD5MismatchException;

	StoreContext getStoreContext(Map<String, Object> config) throws StoreInvalidValueException, StoreCipherException, StoreIOException;

}
