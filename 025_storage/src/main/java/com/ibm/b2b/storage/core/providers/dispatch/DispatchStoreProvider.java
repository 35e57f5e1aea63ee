/*
 * Creates nothing new: createStoreContext always throws UnsupportedOperationException, and
 * getStoreContext wraps the given config in a new DispatchStoreContext, whose constructor checks
 * it and may throw StoreInvalidValueException.
 */
package com.ibm.b2b.storage.core.providers.dispatch;

import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreProvider;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;

import java.util.Map;

public class DispatchStoreProvider implements StoreProvider {

	@Override
	public StoreContext createStoreContext(Map<String, Object> config)
	throws StoreInvalidValueException, StoreCipherException, StoreIOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public StoreContext getStoreContext(Map<String, Object> config)
		throws StoreInvalidValueException, StoreCipherException,
		StoreIOException {
			// Each call builds a separate context from config.
			return new DispatchStoreContext(config);
	}

}
