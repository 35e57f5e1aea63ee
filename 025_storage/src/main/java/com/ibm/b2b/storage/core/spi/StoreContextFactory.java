/*
 * Creates or obtains a StoreContext from a String id and a config map; the two methods differ
 * mainly in the failures they declare.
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

/*
 * Create StoreContext objects
 */
public interface StoreContextFactory {

	/*
	 * Create a new store context.
	 */
	StoreContext createStoreContext(String id, Map<String, Object> config) throws StoreInvalidValueException, StoreCipherException, StoreIOException, StoreConfigurationException, StoreInvalidStateException, StoreParseException, StoreMD5MismatchException;

	/**
	 * Counterpart to createStoreContext with a narrower throws list: it declares only
	 * invalid-value, cipher and I/O failures, and none of the configuration, state, parse or MD5
	 * ones.
	 */
	StoreContext getStoreContext(String id, Map<String, Object> config) throws StoreInvalidValueException, StoreCipherException, StoreIOException;
}
