/*
 * Keeps reaper configs in memory under string IDs, backed by a ConcurrentHashMap so threads can
 * add, look up and remove entries without external locking. The configurable service adds a config
 * under config.getId() on start and on update, and removes it by the same ID on stop.
 */
package com.ibm.b2b.storage.reaper.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageReaperConfig;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.reaper.logging.StorageReaperLogPortal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public class StorageReaperConfigDirectoryImpl implements StorageReaperConfigDirectory {

	
	private static final StorageReaperLogPortal LOG = new StorageReaperLogPortal(StorageReaperConfigDirectoryImpl.class);
	
	/**
	 * Keys are whatever IDs the callers pass in, not necessarily bare bucket names.
	 */
	private final Map<String, StorageReaperConfig> storageReaperByBucketName;

	public StorageReaperConfigDirectoryImpl() {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "constructing StorageReaperConfigDirectoryImpl and initializing concurrent hashmap storageReaperByBucketName ");
		}
		this.storageReaperByBucketName = new ConcurrentHashMap<String, StorageReaperConfig>();
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigDirectory#addStorageReaperConfig(java.lang.String, com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageReaperConfig)
	 */
	@Override
	public void addStorageReaperConfig(final String storageReaperConfigId, final StorageReaperConfig storageReaperConfig) throws StoreInvalidValueException {
		// put replaces any config already stored under the same ID, which is what lets an update
		// reuse this method. ConcurrentHashMap rejects a null ID or config with a
		// NullPointerException.
		this.storageReaperByBucketName.put(storageReaperConfigId, storageReaperConfig);
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "Add reaper config using key " + storageReaperConfigId);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigDirectory#getStorageReaperConfig(java.lang.String)
	 */
	@Override
	public StorageReaperConfig getStorageReaperConfig(final String storageReaperConfigId) {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "Retrieving reaper config using key " + storageReaperConfigId);
		}
		// Returns null when nothing is stored under the ID, either because it was never added or
		// because it was already removed.
		return storageReaperByBucketName.get(storageReaperConfigId);
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigDirectory#removeStorageReaperConfig(java.lang.String)
	 */
	@Override
	public void removeStorageReaperConfig(final String storageReaperConfigId) {
		// Removing an ID that is not present does nothing, and unlike add and get this writes no
		// log entry.
		this.storageReaperByBucketName.remove(storageReaperConfigId);
	}

}
