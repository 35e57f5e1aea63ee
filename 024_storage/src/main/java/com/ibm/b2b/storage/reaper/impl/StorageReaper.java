package com.ibm.b2b.storage.reaper.impl;

import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigDirectory;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration;

/**
 * One reaper per configuration; start may run only once until stop clears it.
 */
public interface StorageReaper {

	/**
	 * Starts the storage reaper. If the task has already been started a
	 * StoreInvalidStateException will be thrown.
	 * @param config         - The client provided configuration that dictates
	 *                         the StorageReaper's behavior.
	 * @param configRegistry - The directory supplying the reaper configuration
	 *                         values fetched on each run.
	 * @throws StoreInvalidStateException
	 */
	public abstract void start(StorageReaperConfiguration config, final StorageReaperConfigDirectory configRegistry) throws StoreInvalidStateException;

	/**
	 * Stops the storage reaper.
	 */
	public abstract void stop();

}
