/*
 * Keeps one directory-watcher thread per adapter name and hands out store contexts from that
 * watcher's directory. startDirectoryWatcher builds a watcher from the configuration's "password",
 * starts it and records it in watcherMap. getStoreContext starts a watcher on demand, registers
 * any "bucketBaseFilePath", then polls the watcher for the context named by "bucketName".
 * stopDirectoryWatcher interrupts the watcher and removes it from the map. getInstance creates the
 * shared instance on first use.
 */
package com.ibm.b2b.osgi.bundles.megstorage;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.megstorage.MEGStorageException;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.server.adapter.StorageAdapterDirectoryWatcher;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MEGStoreContextManager {

	/**
	 * Maps adapter names to started watchers. A name's presence is what stops a second watcher
	 * from being created for the same adapter.
	 */
	private ConcurrentHashMap<String, StorageAdapterDirectoryWatcher> watcherMap = new ConcurrentHashMap<String, StorageAdapterDirectoryWatcher>();
	private static MEGStoreContextManager storeContextMgr = null;
	private static Logger logger = Utils.getMEGLogger();

	private static String DEFAULT_STORAGE_KEYSTORE_ALIAS = "MEGStorageKeyStoreAlias";

	private MEGStoreContextManager()
	{
		;
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static MEGStoreContextManager getInstance()
	{
		if (storeContextMgr == null)
			storeContextMgr = new MEGStoreContextManager();

		return storeContextMgr;
	}

	/**
	 * The adapter name and password are required, and each is checked in turn with
	 * MEGStorageException thrown when it is missing. If a watcher is already recorded for the
	 * name, the method returns without changing anything.
	 */
	public void startDirectoryWatcher (Properties config) throws MEGStorageException
	{
		String adapterName = (String)config.get("adapterName");

		if (logger.isDebug()) {
			logger.logDebug("MEGStoreContextManager.startDirectoryWatcher starts adapterName=" + adapterName + 
					" Current watcherMap=" + watcherMap.toString());
		}
		if (adapterName == null){
			throw new MEGStorageException("Adapter name is not available.");
		}
		//return if an watcher with the same name has already started
		if (watcherMap.containsKey(adapterName)) {
			return;

		}

		String password = (String)config.get("password");
		if (password == null) {
			throw new MEGStorageException("No password specified for the adapter keystore.");
		}
		// Leading and trailing whitespace from the configuration is removed before the password is
		// given to the watcher.
		password = password.trim();

		String keyStoreAlias = (String)config.get("keyStoreAlias");
		if (keyStoreAlias == null) {
			// Used when the configuration has no keyStoreAlias entry.
			keyStoreAlias = DEFAULT_STORAGE_KEYSTORE_ALIAS; 
		}

		if (logger.isDebug()) {
			logger.logDebug("MEGStoreContextManager.startDirectoryWatcher keyStoreAlias=" + keyStoreAlias);
		}

		StorageAdapterDirectoryWatcher watcher = null;
		try {


			watcher = new StorageAdapterDirectoryWatcher (password);
			if (logger.isDebug()) {
				logger.logDebug("MEGStoreContextManager.startDirectoryWatcher create watcher=" + watcher);
				logger.logDebug("MEGStoreContextManager.startDirectoryWatcher starts StorageAdapterDirectoryWatcher thread for adapter=" + adapterName);

			}

			watcher.start();


			// Recorded only after start succeeds. A StoreException from construction or start
			// leaves the map unchanged and is rethrown as MEGStorageException.
			watcherMap.put(adapterName, watcher);
		} catch (StoreException ex) {
			logger.logException("Failed to start StorageAdapterDirectoryWatcher. Check for password mismatch.", ex);
			throw new MEGStorageException("Failed to start StorageAdapterDirectoryWatcher. Check for password mismatch.", ex);
		}
	}

	/**
	 * Needs "adapterName" in the configuration and takes "bucketName" from it as the key in the
	 * watcher's store-context directory.
	 */
	public StoreContext getStoreContext(Properties config) throws StoreException, MEGStorageException{

		StoreContext storeContext = null;
		//if not already started; start watcher with the given properties
		String adapterName = (String)config.get("adapterName");
		if (adapterName == null) {
			throw new MEGStorageException("Adapter name is not specified.");
		}

		if (logger.isDebug()) {
			logger.logDebug("MEGStoreContextManager.getStoreContext checking watcher. adapterName=" + adapterName + " watcherMap=" + watcherMap.toString());
		}
		if (!watcherMap.containsKey(adapterName)) {
			//start directory watcher for this new adapter
			startDirectoryWatcher(config);
		}
		StorageAdapterDirectoryWatcher watcher = watcherMap.get(adapterName);

		//retrieve storeContext by its bucketName
		String bucketName = config.getProperty("bucketName");
		
		//register the bucket base path, if given, so the watcher also watches buckets under it
		String bucketBaseFilePath = config.getProperty("bucketBaseFilePath");
		try {
			if (bucketBaseFilePath!=null) {
				watcher.registerBucketBaseFilePath(bucketBaseFilePath);
				if (logger.isDebug()) {
					logger.logDebug("MEGStoreContextManager.getStoreContext registerred path bucketBaseFilePath =" + bucketBaseFilePath);
				}
			}
		} catch (StoreException ex) {
			logger.logException("StoreException is caught when registerPathForWatchingBucketVariant.", ex);
			// The StoreException is logged, but the thrown MEGStorageException carries only the
			// path, not the cause.
			throw new MEGStorageException("StorageAdapterDirectoryWatcher not able to register the path "+ bucketBaseFilePath);
		}
		// Waits 1 second before each attempt. StoreException and a null result both count toward
		// the limit; a 10th StoreException is rethrown, and otherwise the loop ends after about
		// 10 seconds with MEGStorageException.
		int counter = 0;
		do {
			try {
				// may need to wait for the storeContext list to be loaded 
				Thread.sleep(1000);
				try {
					storeContext = watcher.getStoreContextDirectory().getStoreContext(bucketName);
					if (storeContext != null){
						break;
					}
					counter++;
				}
				catch (StoreException e) {
					counter++;
					if (counter >= 10) {
						logger.logException("StoreException is caught, not able to get valid store context." , e);
						throw e;
					}

				}
			} catch (InterruptedException iex) {
				// The counter is not increased on an interrupt, so an interrupted sleep does not
				// use up one of the ten attempts.
				logger.logException("InterruptedException occurs in getStoreContext, the watcher thread may be stopped for adapter="+adapterName, iex);
			}

		} while (counter < 10);

		// Reached when every counted attempt returned null.
		if (storeContext == null) {
			throw new MEGStorageException("Not able to get valid store context for the adapter:"+adapterName);
		}

		return storeContext;
	}

	/**
	 * Names with no recorded watcher are ignored. The watcher is interrupted only if its thread is
	 * alive and is removed from the map in either case, so a later getStoreContext for that name
	 * starts a new watcher.
	 */
	public void stopDirectoryWatcher(String adapterName) throws MEGStorageException{

		if(adapterName == null)
			throw new MEGStorageException("Adapter name is not specified to stop DirectoryWatcher");
		if (watcherMap.containsKey(adapterName)) {
			if (logger.isDebug()) {
				logger.logDebug("MEGStoreContextManager.stopDirectoryWatcher adapterName ="+adapterName);
			}

			StorageAdapterDirectoryWatcher watcher = watcherMap.get(adapterName);

			if (watcher.isAlive()) {
				watcher.interrupt();
			}

			watcherMap.remove(adapterName);
		}
	}

}
