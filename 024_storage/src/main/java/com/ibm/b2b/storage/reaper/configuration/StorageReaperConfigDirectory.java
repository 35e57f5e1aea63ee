package com.ibm.b2b.storage.reaper.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageReaperConfig;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;

/**
 * A keyed store of reaper configs. Callers use the config id as the key, and adding under an
 * existing key is what an update relies on.
 */
public interface StorageReaperConfigDirectory {

	/**
	 * 
	 * Add a reaper config to this directory
	 * 
	 * @param storageReaperConfigId
	 *            Id of the storage reaper config to use as a key into the map
	 * @param storageReaperConfig
	 *            the storage reaper config to store under the key
	 * @throws StoreInvalidValueException
	 *            if the config cannot be added
	 */
	public void addStorageReaperConfig(final String storageReaperConfigId, final StorageReaperConfig storageReaperConfig) throws StoreInvalidValueException;
	
	/**
	 * Return the reaper config in this directory based on the key
	 * 
	 * @param storageReaperConfigId
	 *            the config ID of the reaper config to retrieve
	 * @return the storage reaper config in the directory that corresponds to the key
	 */
	public StorageReaperConfig getStorageReaperConfig(final String storageReaperConfigId);
	
	/**
	 * Removes a reaper config from this directory
	 * 
	 * @param storageReaperConfigId
	 *            the id of the config to remove
	 */
	public void removeStorageReaperConfig(final String storageReaperConfigId);
	
}
