package com.ibm.b2b.storage.reaper.impl;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageReaperConfig;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownBucketVariantException;
import com.ibm.b2b.storage.reaper.configuration.Persistence;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigDirectory;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration;
import com.ibm.b2b.storage.reaper.jmx.ReaperUsageCounter;
import com.ibm.b2b.storage.reaper.jmx.StorageReaperJMX;
import com.ibm.b2b.storage.reaper.logging.StorageReaperLogPortal;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Implementation of StorageReaper interface.
 */
public class StorageReaperImpl implements StorageReaper {

	private static final StorageReaperLogPortal LOG = new StorageReaperLogPortal(StorageReaperImpl.class);
	
	/**
	 * Indicates that the configuration is not set.
	 */
	static final int CONFIG_NOT_SET = -1;
		
	/**
	 * The ScheduledExecutorService that this class uses to schedule the
	 * reap runs. Stop shuts it down; a start after stop opens a new one.
	 */
	private ScheduledExecutorService scheduledExecutor;

	/**
	 * Makes the threads of the scheduled executor.
	 */
	private final ThreadFactory threadFactory = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			// Daemon threads so a pending scheduled run does not keep the JVM alive at
			// shutdown.
			t.setDaemon(true);
			return t;
		}
	};

	/**
	 * Most recent "live" configuration. If not null, StorageReaperImpl has
	 * been started and not stopped.
	 */
	private StorageReaperConfiguration currentConfig;

	/**
	 * Source to use for StoreContext acquisition.
	 */
	private final StoreContextDirectory storeContextDirectory;

	/**
	 * Current values fetched from the reaper config directory.
	 */
	private int currentReaperDelayTimeInMinutes = CONFIG_NOT_SET;
	private int currentReapBlobsOlderThan = CONFIG_NOT_SET;
	
	/**
	 * Minimum Re-apper delay time value, to fall back on if config source tries to give a value below this.
	 */
	private final int minimumDelayTime = 1;
	/**
	 * Paired with minimumDelayTime: the fallback delay is 1 minute.
	 */
	private final TimeUnit minimumDelayUnits = TimeUnit.MINUTES;
	
	/**
	 * StorageReaper reaper started/stopped status bean.
	 */
	private ReaperUsageCounter reaperUsageCounter;	
	
	public StorageReaperImpl(final StoreContextDirectory storeContextDirectory) {
		this.storeContextDirectory = storeContextDirectory;
		
		// Open up a scheduled executors, using daemon threads.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor(threadFactory);
	}


	/**
	 * Values are kept from the previous run when the directory or its entry is null; only a found
	 * entry overwrites them.
	 */
	private void fetchReaperConfigParamValues(StorageReaperConfigDirectory reaperConfigDirectory, String bucketName) {
		
		if(LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "Fetching values from StorageReaperConfigDirectory for bucket " + bucketName + " and key=" + (reaperConfigDirectory != null ? reaperConfigDirectory.getStorageReaperConfig(Persistence.getStorageReaperConfigId(bucketName)) : null));
		}
		
		if(reaperConfigDirectory != null) {
			StorageReaperConfig reaperConfig = reaperConfigDirectory.getStorageReaperConfig(Persistence.getStorageReaperConfigId(bucketName));

			if(reaperConfig != null) {
				if(LOG.isLoggable(Level.FINE)){
					LOG.log(Level.FINE, "Fetched values from StorageReaperConfigDirectory's map = " 
								+ reaperConfig.getReapBlobsOlderThan().getValue()
								+ ", " + reaperConfig.getReaperDelayTimeInMinutes());
				}
				setCurrentReapBlobsOlderThan(reaperConfig.getReapBlobsOlderThan().getValue());
				// A missing delay resets to CONFIG_NOT_SET so the scheduler falls back to the
				// configured delay.
				setCurrentReaperDelayTimeInMinutes(reaperConfig.getReaperDelayTimeInMinutes() != null ? reaperConfig.getReaperDelayTimeInMinutes().intValue() : CONFIG_NOT_SET);
			} 
		}
		if(LOG.isLoggable(Level.FINE)){
			LOG.log(Level.FINE, "Updated values are  " + getCurrentReapBlobsOlderThan() + " : " + getCurrentReaperDelayTimeInMinutes());
		}
	}

	@Override
	public void start(final StorageReaperConfiguration config, final StorageReaperConfigDirectory reaperConfigDirectory) throws StoreInvalidStateException {

		if (LOG.isLoggable(Level.INFO)) {
			LOG.logReaperStartingInfo(config);
		}
		
		// Registered before the lock; a second start throws after the bean was already registered.
		ReaperUsageCounter rUsageCounter = createReaperUsageCounter(config);
		// The executor of this start, so a run of an earlier start never reschedules on it.
		final ScheduledExecutorService executor;

		synchronized (this) {
			// A non-null currentConfig marks a started reaper; stop resets it to null.
			if (currentConfig != null) {
				throw new StoreInvalidStateException("Reaper already started, configuration set");
			}

			currentConfig = config;
			reaperUsageCounter = rUsageCounter;
			if (scheduledExecutor.isShutdown()) {
				scheduledExecutor = Executors.newSingleThreadScheduledExecutor(threadFactory);
			}
			executor = scheduledExecutor;
    	
			reaperUsageCounter.setDivulgeBlobsInto(config.getDivulgeBlobsInto());
			reaperUsageCounter.setStatus(ReaperStatus.WAITING_FOR_NEXT_SESSION);			
			reaperUsageCounter.setConfiguration(config);
			
		}		
		
	
		// The task reschedules itself in finally, so each run schedules exactly one next run even
		// if the run throws.
		Runnable r = new Runnable() {
			public void run() {

				TimeUnit units = TimeUnit.MINUTES;
				// Stays at the minimum delay if anything throws before it is set, so the next run
				// then comes after that minimum delay.
				int newDelayTime = minimumDelayTime; 
				try {
					// Reads currentConfig, which stop sets to null; a run after stop would fail
					// here.
					Thread.currentThread().setName("StorageReaper-" + currentConfig.getId());
					
					fetchReaperConfigParamValues(reaperConfigDirectory, config.getBucketName());
					
					/* Delay time may change with every run, therefore determine the delay time ready for scheduling:
					 if the config directory value is set use it, otherwise use the originally configured value */
					newDelayTime = (getCurrentReaperDelayTimeInMinutes() > 0) ? getCurrentReaperDelayTimeInMinutes() : currentConfig.getDelayTimeInMinutes();					
					// Delay 0 or negative, e.g. directory -1 and configuration 0, falls back to 1
					// minute.
					if (newDelayTime <= 0) {
						newDelayTime = minimumDelayTime;
						units = minimumDelayUnits;
					}
					
					if (LOG.isLoggable(Level.FINE)) {
						LOG.log(Level.FINE, "Scheduler starting reaper run where reapBlobsOlderThan= " + getCurrentReapBlobsOlderThan() + " and delayTime= " + newDelayTime);
					}
						
					// Create the worker, give it all it needs to run, then let it peform the work on this thread.
					(new ReapWorker(config, getReaperUsageCounter(), getCurrentReapBlobsOlderThan(), storeContextDirectory)).run();
				} finally {			
					// Schedule the next run, based on the possibly updated delay time.
					executor.schedule(this, newDelayTime, units);
				}
			}
		};
		
		// Execute the task for this iteration
		r.run(); 
		
		if (LOG.isLoggable(Level.INFO)) {
			LOG.logReaperStartedInfo(config);
		}
	}
	
	private ReaperUsageCounter createReaperUsageCounter(final StorageReaperConfiguration config) throws StoreInvalidStateException {
		return StorageReaperJMX.registerStorageReaperBean(config);
	}

	@Override
	public synchronized void stop() {
		if (LOG.isLoggable(Level.INFO)) {
			LOG.logReaperStoppingInfo(currentConfig);
		}
		
		// Throws if stop is called before start, since the counter is only set by start.
		reaperUsageCounter.setStatus(ReaperStatus.STOPPING);		
		// shutdownNow cancels the pending scheduled run; a running reap sees an interrupt.
		scheduledExecutor.shutdownNow();
		try {
			unregisterJMX();
		} catch (StoreUnknownBucketVariantException e) {
			LOG.logStoreReaperError(e);
		} catch (StoreInvalidValueException e) {
			LOG.logStoreReaperError(e);
		}
		
		if (LOG.isLoggable(Level.INFO)) {
			LOG.logReaperStoppedInfo(currentConfig);
		}
		
		// Cleared last so the stop logs and JMX unregister can still use the configuration.
		currentConfig = null;
	}
	
	private void unregisterJMX() throws StoreUnknownBucketVariantException, StoreInvalidValueException {
		StorageReaperJMX.unregisterStorageReaperBean(currentConfig);
	}

	private synchronized int getCurrentReaperDelayTimeInMinutes() {
		return currentReaperDelayTimeInMinutes;
	}

	private synchronized void setCurrentReaperDelayTimeInMinutes(
			int currentReaperDelayTimeInMinutes) {
		this.currentReaperDelayTimeInMinutes = currentReaperDelayTimeInMinutes;
	}

	private synchronized int getCurrentReapBlobsOlderThan() {
		return currentReapBlobsOlderThan;
	}

	private synchronized void setCurrentReapBlobsOlderThan(int currentReapBlobsOlderThan) {
		this.currentReapBlobsOlderThan = currentReapBlobsOlderThan;
	}

	synchronized ReaperUsageCounter getReaperUsageCounter() {
		return reaperUsageCounter;
	}	
}
