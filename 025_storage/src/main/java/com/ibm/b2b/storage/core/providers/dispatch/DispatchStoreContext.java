/*
 * Holds the configuration of a dispatch store and hands out DispatchStore instances built from it.
 * The constructor reads and checks three required entries from the config map, a bucket name, a
 * StoreContextDirectory and an Integer preferred variant id, and getStore passes all three to a
 * new DispatchStore on every call. The context owns no resources, cannot be retired or deleted,
 * and reports no usable space.
 */
package com.ibm.b2b.storage.core.providers.dispatch;

import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.utils.Utilities;

import java.util.Map;

public class DispatchStoreContext implements StoreContext {

	public static final String CONFIG_DEFAULT_BUCKET_NAME = "defaultBucketName";

	public static final String CONFIG_STORE_CONTEXT_DIRECTORY = "storeContextDirectory";

	public static final String CONFIG_PREFERRED_VARIANT_ID = "preferredVariantId";

	private final StoreContextDirectory storeContextDirectory;
	
	private final String defaultBucketName;
	
	private final int preferredVariantId;

	/**
	 * A null map is rejected up front; the bucket name is validated right after it is read, before
	 * the other entries.
	 */
	DispatchStoreContext(Map<String, Object> config) throws StoreInvalidValueException {

		if (config == null) {
			throw new StoreInvalidValueException("config", "null", "non null");
		}
		
		defaultBucketName = Utilities.getRequiredStringConfig(config, CONFIG_DEFAULT_BUCKET_NAME);
		Utilities.validateBucketName(defaultBucketName);
		
		storeContextDirectory = Utilities.getRequiredObjectConfig(config, CONFIG_STORE_CONTEXT_DIRECTORY, 
				StoreContextDirectory.class);
		
		preferredVariantId = Utilities.getRequiredObjectConfig(config, CONFIG_PREFERRED_VARIANT_ID, 
				Integer.class);
		
		
	}

	@Override
	public Store getStore() {
		// No instance is cached; each call returns a fresh DispatchStore sharing the same
		// directory.
		return new DispatchStore(storeContextDirectory, defaultBucketName, preferredVariantId);
	}

	@Override
	public void close() {
		return;
	}

	@Override
	public String toString() {
		return "DispatchStoreContext [storeContextDirectory="
			+ storeContextDirectory + ", defaultBucketName="
			+ defaultBucketName + ", preferredVariantId="
			+ preferredVariantId + "]";
	}

	@Override
	public void retire() {
		throw new StoreRuntimeException("Cannot retire a dispatch store context.");
	}

	@Override
	public boolean isRetired() {
		return false;
	}

	@Override
	public void delete() {
		throw new StoreRuntimeException("Cannot delete a dispatch store context.");
	}

	@Override
	public boolean isDeleted() {
		return false;
	}

	@Override
	public long getUsableSpace() {
		// -1 is returned in place of a space figure.
		return -1;
	}

	

}
