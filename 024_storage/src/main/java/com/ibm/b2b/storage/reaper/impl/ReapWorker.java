package com.ibm.b2b.storage.reaper.impl;

import com.ibm.b2b.storage.core.spi.ReapResult;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.exception.DirectoryReadException;
import com.ibm.b2b.storage.core.spi.exception.DirectoryWriteException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration;
import com.ibm.b2b.storage.reaper.jmx.ReaperUsageCounter;
import com.ibm.b2b.storage.reaper.logging.StorageReaperLogPortal;
import com.ibm.b2b.storage.reaper.memento.MementoList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Set;
import java.util.logging.Level;

/**
 * Performs the reap operation
 * Fetching the data based on the Store based reap implementation.
 */
public class ReapWorker implements Runnable {

	private static final StorageReaperLogPortal LOG = new StorageReaperLogPortal(ReapWorker.class);
	
	/**
	 * Maximum number of times the worker will call reap.
	 */
	private static final int MAX_LOOPS_PER_REAP = 4;

	/**
	 * The users configuration.
	 */
	private final StorageReaperConfiguration config;
	
	/**
	 * Absolute path to the file which tracks mementos.
	 */
	private final String mementoFileName;
	
	/**
	 * MBean exposing status information.
	 */
	private final ReaperUsageCounter reaperUsageCounter;

	/**
	 * Age value used to determine the reaping criteria.
	 */
	private final int reapBlobsOlderThan;

	/**
	 * Directory supplying the StoreContext objects.
	 */
	private final StoreContextDirectory storeContextDirectory;
	
	/**
	 * Constructs the ReapWorker, ready for the run.
	 * 
	 * @param config Client configuration.
	 * @param reaperUsageCounter MBean attended to the client configuration.
	 * @param reapBlobsOlderThan Age value, applied to blobs creation time, used to
	 * calculate the reaping date and therefore the blobs to be reaped.
	 * @param storeContextDirectory The directory supplying StoreContexts.
	 */
	public ReapWorker(StorageReaperConfiguration config, 
			  		   ReaperUsageCounter reaperUsageCounter, 
			  		   int reapBlobsOlderThan,
			  		   StoreContextDirectory storeContextDirectory) {
		this.config = config;
		this.reaperUsageCounter = reaperUsageCounter;
		// Memento file sits beside the service directory's contents, e.g. base "/data", service
		// "svc", id "r1" gives "/data/svc/r1.memento" on a system whose separator is '/'.
		this.mementoFileName = config.getBucketBaseFilePath()
				+ File.separatorChar + config.getServiceName()
				+ File.separatorChar + config.getId()
				+ ".memento"; 
		this.reapBlobsOlderThan = reapBlobsOlderThan;
		this.storeContextDirectory = storeContextDirectory;
	}
	
	@Override
	public void run() {		
		if (LOG.isLoggable(Level.INFO)) {
			String purgeSettings = "[reapBlobsOlderThan=" + reapBlobsOlderThan + "]";			
			LOG.logReapWorkerStartupInfo(config, purgeSettings);
		}		
		
		// Status is set before the directory check, so a missing base path leaves the counter at
		// SESSION_ACTIVE until the next run.
		reaperUsageCounter.setStatus(ReaperStatus.SESSION_ACTIVE);

		// Same base and service prefix as the memento file, so the memento file can only live in
		// an existing directory.
		String pathname = config.getBucketBaseFilePath() + File.separatorChar + config.getServiceName();
		File dir = new File(pathname);

		// check if the directory exists
		if ( ! dir.isDirectory()) {			
			if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE, MessageFormat.format("failed to find base file path [{0}], exiting reap", pathname));	
			}
			
			return;
		}

		// We've got directory, let's see if there's a memento and whether the parameters are acceptable.
		try {
			// Validation runs before the memento list is built, so a bad setting is reported as
			// CONFIG_ERROR or IO_ERROR without touching mementos.
			validateReapBlobsOlderThan();
			validateDivulgeBlobsInto();
	
			MementoList mementoList = new MementoList(mementoFileName, config.getMementoDayCount(), config.getAcceptableMementoDayRange());
			// Reaping waits until enough memento days have been gathered for the configured
			// acceptable range.
			if (mementoList.isMementoRangeAcceptable()) {
				reaperUsageCounter.setStatus(ReaperStatus.REAPING);			
				reap();
			} else {
				reaperUsageCounter.setStatus(ReaperStatus.WAITING_FOR_MEMENTO_ACCUMULATION);
			}
		} catch (StoreIOException e) {
			// The status is only updated when SEVERE logging is enabled, so with that level off
			// the counter keeps its previous value.
			if (LOG.isLoggable(Level.SEVERE)) {
				LOG.logMementoIOError(e);
				reaperUsageCounter.setStatus(ReaperStatus.IO_ERROR);
			}
		} catch (StoreInvalidValueException e) {
			if (LOG.isLoggable(Level.SEVERE)) {
				LOG.logMementoConfigError(e);
				reaperUsageCounter.setStatus(ReaperStatus.CONFIG_ERROR);
			}
		}
	}

	/**
	 * Every failure is caught here so that run() returns normally and the caller can reschedule
	 * the next run. Only a session without failure sets WAITING_FOR_NEXT_SESSION, so an error
	 * status set here stays on the counter.
	 */
	private void reap() {
		try {
			if (LOG.isLoggable(Level.FINER)) {
				LOG.log(Level.FINER, "beginning reap");
			}				

			Set<Calendar> expiredGroupDates = null;
			// Caps one session at MAX_LOOPS_PER_REAP calls, e.g. 4 calls even if the store keeps
			// reporting more work, so a large backlog is spread over several sessions.
			int loopLimit = MAX_LOOPS_PER_REAP;
			
			try {
				ReapResult reapResult;
				do {
					// The context and store are fetched again on each pass, not held across
					// passes.
					StoreContext context = storeContextDirectory.getStoreContext(config.getBucketName(), Utilities.getVariantId(config.getServiceName()));
					Store store = context.getStore();					
					
					String divulgeBlobsInto = config.getDivulgeBlobsInto();
					// An empty string is treated as absent here, although validateDivulgeBlobsInto
					// only skips null.
					if ((divulgeBlobsInto != null) && (!divulgeBlobsInto.isEmpty())) {
						reapResult = store.reapOldestExpiredGroup(reapBlobsOlderThan, divulgeBlobsInto);
					} else {
						reapResult = store.reapOldestExpiredGroup(reapBlobsOlderThan);
					}
					
					// Each pass's result is reported, so the counter shows the latest pass, not a
					// session total.
					reaperUsageCounter.reportLastReapResult(reapResult);
					expiredGroupDates = reapResult.getReapedDates();
		
		            if (expiredGroupDates != null && !expiredGroupDates.isEmpty()) {
						if (LOG.isLoggable(Level.INFO)) {
							LOG.logReapResultInfo(reapResult);
						}				
		            } 

		            // Decremented after the first pass, so the store is always called at least
		            // once.
		            loopLimit--;
				} while ((loopLimit > 0) && reapResult.moreWorkAvailable());	
				reaperUsageCounter.setStatus(ReaperStatus.WAITING_FOR_NEXT_SESSION);
			} catch (StoreInvalidValueException e) {
				if (LOG.isLoggable(Level.SEVERE)) {
					LOG.logStoreConfigError(e);
					reaperUsageCounter.setStatus(ReaperStatus.CONFIG_ERROR);
				}
			} catch (StoreException e) {
				if (LOG.isLoggable(Level.SEVERE)) {
					LOG.logStoreReaperError(e);
					reaperUsageCounter.setStatus(ReaperStatus.ERROR);
				}
			}
		} catch (Throwable t) {
			if (LOG.isLoggable(Level.SEVERE)) {
				LOG.logStoreReaperError(t);
				reaperUsageCounter.setStatus(ReaperStatus.ERROR);
			}
		} finally {
			if (LOG.isLoggable(Level.FINER)) {
				LOG.log(Level.FINER, "finishing reap");
			}
		}
	}
	
	/**
	 * Validates that reapBlobsOlderThan is not zero.
	 * @throws StoreInvalidValueException If validation failed.
	 */
	private void validateReapBlobsOlderThan() throws StoreInvalidValueException {
		// Only zero is rejected; negative values pass through to the store.
		if (reapBlobsOlderThan == 0) {
    		throw new StoreInvalidValueException("reapBlobsOlderThan", "zero", "notzero");
        }
	}

	/**
	 * Validate the "divulge blobs into" (if supplied) to ensure that it exists 
	 * and provides both read and write access.
	 * @throws StoreInvalidValueException If the directory did not exist.
	 * @throws DirectoryReadException If the directory cannot be read.
	 * @throws DirectoryWriteException If the directory cannot be written.
	 */
	private void validateDivulgeBlobsInto() throws StoreInvalidValueException, DirectoryWriteException, DirectoryReadException {
		String divulgeBlobsInto = config.getDivulgeBlobsInto();
		// Null means no divulge target; an empty string still reaches Paths.get and the existence
		// check.
		if (divulgeBlobsInto != null) {
			Path divulgePath = Paths.get(divulgeBlobsInto);
			// Existence is checked, not whether the path is a directory.
			if (!Files.exists(divulgePath)) {
				throw new StoreInvalidValueException("divulgeBlobsInto", divulgeBlobsInto, "directory must exist");				
			}
			if (!divulgePath.toFile().canRead()) {
				throw new DirectoryReadException(divulgePath);
			}			
	        if (!divulgePath.toFile().canWrite()) {
	        	throw new DirectoryWriteException(divulgePath);
	        }
		}
	}	
}
