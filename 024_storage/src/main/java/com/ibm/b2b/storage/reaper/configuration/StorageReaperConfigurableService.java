package com.ibm.b2b.storage.reaper.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageReaperConfig;
import com.ibm.b2b.config.ConfigurableService;
import com.ibm.b2b.config.ConfigurationException;
import com.ibm.b2b.config.RetryException;
import com.ibm.b2b.config.Updatable;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.reaper.logging.StorageReaperLogPortal;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

/**
 * Keeps the current config and the directory entry in step across start, update and stop.
 */
public class StorageReaperConfigurableService implements ConfigurableService<StorageReaperConfig>, Updatable<StorageReaperConfig>{

	private static final StorageReaperLogPortal LOG = new StorageReaperLogPortal(StorageReaperConfigurableService.class);
	
	private final AtomicReference<StorageReaperConfig> storageReaperConfigRef = new AtomicReference<StorageReaperConfig>();
	private final StorageReaperConfigDirectory reaperConfigDirectory;
	
	public StorageReaperConfigurableService(final StorageReaperConfigDirectory reaperConfigDirectory) {
		this.reaperConfigDirectory = reaperConfigDirectory;
	}
	
	@Override
	public void start(final StorageReaperConfig config) throws ConfigurationException, RetryException{
		try {
			// The config is stored in the reference before it is added to the directory. A null
			// config fails in setStorageReaperConfig and is turned into a ConfigurationException.
			this.reaperConfigDirectory.addStorageReaperConfig(config.getId(), setStorageReaperConfig(config));
			if(LOG.isLoggable(Level.INFO))LOG.logStorageReaperConfigurableServiceStartupInfo(configToString(getStorageReaperConfig()));
		} catch (final StoreInvalidValueException e) {
			throw new ConfigurationException(e);
		}
	}
	
	public void stop() throws ConfigurationException, RetryException{
		// Uses the config held since start or the last update. If stop is called before start, the
		// reference is null and this throws NullPointerException.
		if(LOG.isLoggable(Level.INFO))LOG.logStorageReaperConfigurableServiceStopInfo(getStorageReaperConfig().getId());
		this.reaperConfigDirectory.removeStorageReaperConfig(getStorageReaperConfig().getId());
	}

	@Override
	/** Update the Storage Reaper config with the new storage reaper config passed in */
	public void update(final StorageReaperConfig newConfig) throws ConfigurationException{
		try {
			
			if(LOG.isLoggable(Level.FINE)){LOG.log(Level.FINE,String.format("Update: old config = %s", configToString(getStorageReaperConfig())));}
			if(LOG.isLoggable(Level.FINE)){LOG.log(Level.FINE,String.format("Update: new config = %s", configToString(newConfig)));}
			// An update whose id differs from the old one adds a second entry and leaves the old
			// entry in place.
			this.reaperConfigDirectory.addStorageReaperConfig(newConfig.getId(),setStorageReaperConfig(newConfig));
			
		} catch (final StoreInvalidValueException e) {
			throw new ConfigurationException(e);
		}
	}
	
	private StorageReaperConfig getStorageReaperConfig(){
		return storageReaperConfigRef.get();
	}
	
	/**
	 * Sets storage reaper config to @param storageReaperConfig. Throws exception if null is passed to it.
	 * 
	 * @param storageReaperConfig
	 *            - storageReaperConfig to be set.
	 * @return the config that was set
	 * @throws com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException
	 *             - if @param storageReaperConfig is null.
	 */
	private StorageReaperConfig setStorageReaperConfig(final StorageReaperConfig storageReaperConfig) throws StoreInvalidValueException{
	    if (storageReaperConfig == null) {
	       throw new StoreInvalidValueException("StorageReaperConfig" , "null", "start() cannot be called with a null argument.");
	    }
	    
		this.storageReaperConfigRef.set(storageReaperConfig);
		return storageReaperConfig;
	}
	
	/**
	 * Takes a storage reaper config and returns a string representation of the properties of that config. Will return [null] if a null config is passed to it.
	 * @param config
	 * @return the string representation of the config
	 */
	private String configToString(final StorageReaperConfig config){

		if (config == null) {
			return "[null]";
		}
		
		// The delay may be null and is printed as the word null. The reap-age field is read
		// without a null check.
		final String delayTime = config.getReaperDelayTimeInMinutes() == null ? "null" : config.getReaperDelayTimeInMinutes().toString();
		return String.format(
				"[id=%s,[TimeInUnit={%s,%s}],reaperDelayTimeInMinutes=%s]",
				config.getId(),
				config.getReapBlobsOlderThan().getUnit().name(),
				config.getReapBlobsOlderThan().getValue(),
				delayTime);
	}
}
