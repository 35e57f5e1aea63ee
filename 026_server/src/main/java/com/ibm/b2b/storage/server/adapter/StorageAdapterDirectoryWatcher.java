package com.ibm.b2b.storage.server.adapter;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.storage.core.impl.DispatchStoreContextDirectoryImpl;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.exception.DirectoryListException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.server.configuration.StorageServerConfigurableServiceConfigurationImpl;
import com.ibm.b2b.storage.server.configuration.StorageServerConfiguration;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.storage.server.provisioner.PathUtilities;
import com.ibm.b2b.storage.server.provisioner.ProvisionerUtils;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

/**
 * This class controls the structure of Directories on the BareMetal machine and
 * Stores all the necessary StoreContexts. It Implements the Runnable interface.
 * One StorageAdapterDirectoryWatcher works for all the Buckets on a machine
 * 
 * 
 */
public class StorageAdapterDirectoryWatcher extends Thread {

	private static final int REPEAT_COUNT = 10;
	private static final int SLEEP_DURATION = 1000;

	private static final StorageServerLogPortal LOG = new StorageServerLogPortal(
			StorageAdapterDirectoryWatcher.class);

	private static final int DEFAULT_THREAD_POOL_SIZE	= 1;
	private static final long DEFAULT_POLL_TIME			= 1;
	private static final TimeUnit DEFAULT_POLL_TIME_UNIT = TimeUnit.MINUTES;

	/*
	 * The operating file system directory watch service.
	 */
	private final WatchService nativeWatchService;
	
	/*
	 * The watch service using the polling mechanism to monitor events.
	 * This and all references to it will be null until it's required and used in registerPathForWatching.
	 */
	private final AtomicReference<WatchService> pollingWatchService = new AtomicReference<WatchService>();
	
	/*
	 * a map of WatchKey-Path pairs
	 */
	private final Map<WatchKey, Path> watchKeys;

	private final StoreContextDirectory storeContextDirectory;
	private final String passphrase;
	private final ConcurrentHashMap<String, Path> spottedBucketVariants = new ConcurrentHashMap<String, Path>();
	
	private final int threadPoolSize;
	private final long pollTime;
	private final TimeUnit pollTimeUnit;

	/*
	 * Flag used to force use of the polling watcher, even if the native watcher is available.
	 */
	private boolean forcePollingWatchService = false;
	
	public StorageAdapterDirectoryWatcher (final String passphrase) throws StoreIOException {
		this(passphrase, DEFAULT_THREAD_POOL_SIZE, DEFAULT_POLL_TIME, DEFAULT_POLL_TIME_UNIT);
	}

	/**
	 * Constructor for the StorageAdapterDirectoryWatcher
	 * @param passphrase  The passphrase of running instance
	 * @param threadPoolSize  The thread pool size of the polling watch service
	 * @param pollTime  The poll interval of the polling watch service
	 * @param pollTimeUnit  The unit of the poll interval
	 */
	@SuppressWarnings("resource")
	public StorageAdapterDirectoryWatcher(final String passphrase, 
										  final int threadPoolSize, 
										  final long pollTime, 
										  final TimeUnit pollTimeUnit) 
			throws StoreIOException {
		try {
			this.nativeWatchService = FileSystems.getDefault().newWatchService();
			this.watchKeys = new ConcurrentHashMap<WatchKey, Path>();

			/*
			 * TODO: determine the value in the one-arg constructor for DispatchStoreContextDirectoryImpl
			 * and whether it is some sort of ID unique to the JVM.
			 */
			storeContextDirectory = new DispatchStoreContextDirectoryImpl("1st_provisioned");

			this.passphrase = passphrase;
			this.threadPoolSize = threadPoolSize;
			this.pollTime = pollTime;
			this.pollTimeUnit = pollTimeUnit;
		} catch (IOException e) {
			throw new StoreIOException("Failed to get instance of StorageAdapterDirectoryWatcher", e);
		}
	}

	/**
	 * Returns the StoreContextDirectory for the provisioner
	 * @return One instance of the StoreContextDirectory for the provisioner
	 */
	public StoreContextDirectory getStoreContextDirectory () {
		return storeContextDirectory;
	}

	/**
	 * "main" driver for the service that processes events and must be invoked as a Thread.
	 * It starts an infinite loop to check for the events on the service and 
	 * then hands off for directory processing.
	 */
	@Override
	public void run () {
		try {
			processEvents();
		}
		catch(Throwable t) {
			if(LOG.isLoggable(Level.SEVERE)) {
				LOG.log(Level.SEVERE, "Exiting the watch loop, encountered throwable.", t);
			}			
		}
		finally {
			// Both services are closed however processEvents ends, including on interruption and
			// on Throwable, so the watcher cannot be restarted once run() has returned.
			if (this.nativeWatchService != null) {
				try {
					this.nativeWatchService.close();
				}
				catch(IOException e) {
					if(LOG.isLoggable(Level.SEVERE)) {
						LOG.log(Level.SEVERE, "Closing the native watch service, encountered IOException.", e);
					}			
				}
			}

			if (this.pollingWatchService.get() != null) {
				try {
					this.pollingWatchService.get().close();
				}
				catch(IOException e) {
					if(LOG.isLoggable(Level.SEVERE)) {
						LOG.log(Level.SEVERE, "Closing the polling watch service, encountered IOException.", e);
					}			
				}
			}
		}
	}

	/**
	 * Wrapper around registerBaseFilePath that takes a String instead of an Path.
	 * 
	 * @param bucketBaseFilePathToWatch base path for the client passed as String
	 * @throws StoreIOException
	 * @throws StoreInvalidStateException
	 */
	public void registerBucketBaseFilePath (final String bucketBaseFilePathToWatch) throws StoreIOException, StoreInvalidStateException {
		registerBaseFilePath(Paths.get(bucketBaseFilePathToWatch));
	}

	/**
	 * Registers the base file path with the service and creates/updates the store contexts that is then 
	 * registered with the StoreContextDirectory for the provisioner.The method checks if there are any
	 * existing config.xmls or meta.xmls in any of the variant directories. If it does, then it sets up the 
	 * required storecontext in the storecontextdirectory, and then starts the Registering the children 
	 * after that 
	 * @param bucketBaseFilePathToWatch	Base path of the client data
	 * @throws StoreIOException
	 * @throws StoreInvalidStateException
	 */
	public void registerBaseFilePath (final Path bucketBaseFilePathToWatch) throws StoreIOException, StoreInvalidStateException {
		final Path previousValue = registerPathForWatching(bucketBaseFilePathToWatch);		
		if (previousValue == null) {
			initializeExistingVariantDirectories(bucketBaseFilePathToWatch);
		}
		else if (!previousValue.equals(bucketBaseFilePathToWatch)) {
			throw new StoreInvalidStateException("Impossible situation: The value of the previous mapping: "
												 +previousValue.toString()
												 +" with the specified key does not match the new mapping (path being registered): "
												 +bucketBaseFilePathToWatch);
		}		
	}

	/**
	 * Forces the use of the polling watch service, even if the native one is available.
	 */
	public void forcePollingWatchService() {
		// Affects only paths registered after this call; paths already on the native service stay
		// there.
		this.forcePollingWatchService = true;
	}
	
	/**
	 * This is the method that performs the core functionality of this class.
	 * gets the path to watch as input and registers the given path for creation
	 * and deletion of events. Once the registeration is successful, the path 
	 * to watch is put into a concurrent hashmap which maps the WatchKey, 
	 * Path pairs that are registered to this service
	 * @param  pathToWatch  - The base file path for the client that needs to be watched
	 * @throws StoreIOException  Throws a StoreIOException if the dirWatcher.register fails 
	 * for any reason
	 */
	private Path registerPathForWatching (final Path pathToWatch) throws StoreIOException, StoreInvalidStateException {	
		try {
			WatchKey key = null;

			@SuppressWarnings("unchecked")
			WatchEvent.Kind<Path>[]	eventKindsOfInterest = new WatchEvent.Kind[] { StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE };
			
			if (! this.forcePollingWatchService) {
				// Use the native filesystem watch service if available
				try {
					key = pathToWatch.register(nativeWatchService, eventKindsOfInterest);
				}
				catch (IOException e) {
					if (LOG.isLoggable(Level.INFO)) {			
						LOG.log(Level.INFO, MessageFormat.format("Received exception {0} registering with native watch service, falling back to polling watch service.", e));
					}
				}
			}
			
			// Reached when polling is forced or native registration threw IOException. A failure
			// in the polling registration propagates to the outer catch as a StoreIOException.
			if (key == null) {
				// Fall back to polling if the native watch service is not available
				if (LOG.isLoggable(Level.INFO)) {			
					LOG.log(Level.INFO, "Falling back to polling watch service.");
				}
				
				ensurePollingWatchServiceInitialized();

				// The cast is needed because register(Path, kinds) belongs to
				// PathPollingWatchService, not to WatchService.
				key = ((PathPollingWatchService) this.pollingWatchService.get()).register(pathToWatch, eventKindsOfInterest); 
			}
			
			if (LOG.isLoggable(Level.INFO)) {			
				LOG.log(Level.INFO, MessageFormat.format("Registered path [{0}] with the Watcher.", pathToWatch.toString()));
			}
			
			// Returns the path previously mapped to this key, or null for a first registration.
			// registerBaseFilePath scans existing variant directories only when this is null, so
			// re-registering the same path does not rescan.
			return this.watchKeys.put(key, pathToWatch);
		}
		catch(IOException e) {
			if(LOG.isLoggable(Level.SEVERE)) {
				LOG.log(Level.SEVERE, MessageFormat.format("Could not register path with WatchService [{0}] ", pathToWatch.toString()), e);
			}
			throw new StoreIOException("Could not register path with WatchService", e);
		}
	}

	private void ensurePollingWatchServiceInitialized() throws IOException {
		if (this.pollingWatchService.get() == null) {
			// Initialize the polling watch service if not yet initialized and if the native service is unavailable
			PathPollingWatchService candidate = 
					new PathPollingWatchService(this.threadPoolSize, this.pollTime, this.pollTimeUnit);
			
			// Store the polling watch service unless another thread has already stored an instance
			if (! this.pollingWatchService.compareAndSet(null, candidate)) {
				candidate.close();
			}
		}				
	}

	/**
	 * Helper method that picks the existing bucket/variant directories 
	 * under the given base file path and makes sure that these directories 
	 * are initialized properly.
	 *  This method should only be called at the beginning of the watcher's 
	 *  life-cycle, as all new bucket/variant directories will be 
	 *  initialized by processEvents()
	 * @param bucketBaseFilePathToWatch
	 */
	private void initializeExistingVariantDirectories (final Path bucketBaseFilePathToWatch) {
		List<Path> listOfExistingVariantDirectories = null;

		try {
			listOfExistingVariantDirectories = PathUtilities.getListOfPaths("*", bucketBaseFilePathToWatch.toString());
			if (LOG.isLoggable(Level.FINE)) {			
				LOG.log(Level.FINE, "In initializeExistingVariantDirectories: count = " + listOfExistingVariantDirectories.size());					
			}
			for (Path variantDirectoryName : listOfExistingVariantDirectories) {
				try {
					// This lookup only tests whether a store context exists; a StoreException is
					// taken to mean it does not, and the variant's config directory is then
					// watched and initialized.
					storeContextDirectory.getStoreContext(Utilities.getBucketName(variantDirectoryName.toString()), Utilities.getVariantId(variantDirectoryName.toString()));
				}
				catch (StoreException e) {					
					registerConfigPathWithWatcher(variantDirectoryName);
				}
			}
		}
		catch (DirectoryListException d) {
			if (LOG.isLoggable(Level.WARNING)) {			
				LOG.log(Level.WARNING, MessageFormat.format("Failed to fetch list of existing bucket directories under [{0}]. Some of the buckets may not be initialized as a result. ", bucketBaseFilePathToWatch.toString()), d);					
			}
		}
	}
	
	/**
	 * Method for processing the Producer Consumer model. This method starts an 
	 * infinite loop that waits for the events to happen. When events are there
	 * in the key queue, it processes each event and decides the
	 * execution course of action required for the created event
	 * @throws StoreInvalidStateException
	 */
	private void processEvents () throws StoreInvalidStateException {
		// wait for key to be signaled
		while (true) {
			if(LOG.isLoggable(Level.INFO)) {
				LOG.log(Level.INFO, "Inside the loop to process events for the Watcher.");
			}

			WatchKey key = null;
			try {
				//Waiting only 1 second to check the other watch service
				while (key == null) {
					key = this.nativeWatchService.poll(1L, TimeUnit.SECONDS);
					
					if (key == null && this.pollingWatchService.get() != null) {
						key = this.pollingWatchService.get().poll(1L, TimeUnit.SECONDS);
					}
				}
			}
			catch(InterruptedException x) {
				if(LOG.isLoggable(Level.INFO)) {
					LOG.log(Level.INFO, "Breaking out of the processEvents loop, encountered exception in watch service. ", x);
				}
				break;
			}

			final Path dir = this.watchKeys.get(key);
			// A key may still arrive after its entry was removed from watchKeys; it is skipped
			// without reset, so it will not be queued again.
			if (dir == null) {
				if(LOG.isLoggable(Level.SEVERE)) {
					LOG.log(Level.SEVERE, MessageFormat.format("WatchKey not recognized!! Key={0}", key.toString()));
				}
				continue;
			}
			if (LOG.isLoggable(Level.INFO)) {
				LOG.log(Level.INFO, "Inside processEvents; got key from queue for path " + dir.toString());
			}
			boolean wasOverFlowEventDetected = false;
			for (WatchEvent<?> event : key.pollEvents()) {
				final WatchEvent.Kind<?> kind = event.kind();
				if(kind == StandardWatchEventKinds.OVERFLOW) {
					wasOverFlowEventDetected = true;
					if (LOG.isLoggable(Level.WARNING)) {
						LOG.log(Level.WARNING, MessageFormat.format("Overflow encountered for key [{0}]", dir.toString()));
					}
					continue; 
				}

				// The pollEvents in a watchKey returns a list of events that occured on the file path 
				// so casting this to a Path Event
				@SuppressWarnings("unchecked")
				final WatchEvent<Path> ev = (WatchEvent<Path>)event;
				final Path entryCreatedOrDeleted = ev.context();

				if (LOG.isLoggable(Level.INFO)) {
					LOG.log(Level.INFO, MessageFormat.format("Detected [{0}] for directory [{1}]. ", kind.toString(), dir.toString()));
				}

				if(kind == StandardWatchEventKinds.ENTRY_CREATE) {
					processEntryCreated(entryCreatedOrDeleted, dir);
				}
				else {
					// Only bucket-variant directories whose names parse as a service name drop a
					// store context on delete; other deleted entries are ignored.
					if ((kind == StandardWatchEventKinds.ENTRY_DELETE) && isValidBucketDirectory(entryCreatedOrDeleted)) {
						removeStorecontext(entryCreatedOrDeleted.getFileName().toString());
					}
				}
			}

			// An overflow means events for this directory were lost, so the whole directory is
			// rescanned after the batch. Variants that already have a store context are skipped by
			// that rescan.
			if (wasOverFlowEventDetected) {
				//In case an overflow was detected, initialize the existing directories for this service name 
				initializeExistingVariantDirectories(dir);
			}
			
			// reset key and remove from set if directory no longer accessible
			boolean valid = key.reset();
			// A false reset alone does not drop the key; it is removed only when the directory is
			// also unreadable. Once the last key goes, the exception ends processEvents and run()
			// closes both watch services, so this thread stops watching everything.
			if (!valid && !dir.toFile().canRead()) {
				watchKeys.remove(key);
				if (LOG.isLoggable(Level.INFO)) {
					LOG.log(Level.INFO, "Removing key for " + dir.toString());
				}
				if (watchKeys.isEmpty()) {
					if (LOG.isLoggable(Level.FINE)) {
						LOG.log(Level.FINE, "watchKeys is empty; breaking out of the processEvents loop");
					}
					throw new StoreInvalidStateException("There are zero remaining watchKeys for the WatchService. All paths registered with the WatchService are now inaccessible.");
				}
			}
		}
	}

	/**
	 * Method that implements the core functionality of the 
	 * StorageServerDirectoryWatcher that loads config files as and when the 
	 * config directory is created by the provisioner in each variant directory. 
	 * @param newEntry
	 * @param directoryWatched 
	 */
	private void processEntryCreated(final Path newEntry, final Path directoryWatched) {
		if (isValidBucketDirectory(newEntry)) {
			registerConfigPathWithWatcher(directoryWatched.resolve(newEntry));
		}
		else {
			// Files created inside a watched "config" directory drive the variant lifecycle:
			// "bucket.xml.meta" initializes it, names starting with "RETIRED" retire it, and
			// exactly "DELETED" removes it. Other names are ignored.
			if (isValidBucketConfigDirectory(directoryWatched)) {
				final Path fullPathToBucketVariant = directoryWatched.getParent();
				final String serviceName = fullPathToBucketVariant.getFileName().toString();
				final String createdFile = newEntry.toString();

				if (createdFile.equals("bucket.xml.meta")) {
					initBucketVariant(serviceName, fullPathToBucketVariant);
				}
				else {
					if (createdFile.startsWith("RETIRED")) {
						retireStorecontext(serviceName);
					}
					else if (createdFile.equals("DELETED")) { 
						removeStorecontext(serviceName);
					}
				}
			}
		}
	}

	private void removeStorecontext(final String serviceName) {
		spottedBucketVariants.remove(serviceName);
		try {
			final String bucketName = FileSystemStoreContextInitializer.getBucketFromServiceName(serviceName);
			// Integer.valueOf throws NumberFormatException for a non-numeric id. That exception is
			// not a StoreException, so it is not caught here.
			final int variantId = Integer.valueOf(FileSystemStoreContextInitializer.getIdFromServiceName(serviceName)).intValue();
			storeContextDirectory.removeStoreContext(bucketName,variantId);
		}
		catch (StoreException e){
			if(LOG.isLoggable(Level.SEVERE)) {
				LOG.log(Level.SEVERE, MessageFormat.format("Failed to remove the storeContext for serviceName = {0}", serviceName));
			}
		}
	}

	private void retireStorecontext(final String serviceName) {
		try {
			final String bucketName = FileSystemStoreContextInitializer.getBucketFromServiceName(serviceName);
			final int variantId = Integer.valueOf(FileSystemStoreContextInitializer.getIdFromServiceName(serviceName)).intValue();
			storeContextDirectory.retireStoreContext(bucketName,variantId);
		}
		catch (StoreException e){
			if(LOG.isLoggable(Level.SEVERE)) {
				LOG.log(Level.SEVERE, MessageFormat.format("Failed to update the storeContext as retired for serviceName = {0}", serviceName));
			}
		}
	}

	/**
	 * A directory counts as a bucket variant exactly when its last name element parses as a
	 * service name; parse failures are logged at FINE and treated as invalid.
	 */
	private boolean isValidBucketDirectory(final Path bucketDir) {
		final String serviceName = bucketDir.getFileName().toString();

		try {
			FileSystemStoreContextInitializer.getBucketFromServiceName(serviceName);
			return true;
		}
		catch (IllegalArgumentException e){
			if(LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE, String.format("Invalid argument [%s] for %s, %s.", serviceName, 
					                              " bucket and variant", e));
			}
			return false;
		}
		catch (StoreInvalidValueException e){
			if(LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE, String.format("Invalid argument [%s] for %s, %s.", serviceName, 
									  " bucket and variant", e));
			}
			return false;
		}
	}

	private boolean isValidBucketConfigDirectory(final Path configPath) {
		if (isValidBucketDirectory(configPath.getParent())) {
			if (configPath.getFileName().toString().equals("config"))
				return true;
		}
		return false;
	}

	private void initBucketVariant(final String serviceName, final Path fullPathToBucketVariant) {		
		// putIfAbsent makes initialization happen at most once per service name until it is removed, even though both
		// the creation event for bucket.xml.meta and the existence check in
		// registerConfigPathWithWatcher can call this. A failed attempt still leaves the name
		// recorded, so it is not retried.
		if (spottedBucketVariants.putIfAbsent(serviceName, fullPathToBucketVariant) == null) {
			final Path fullPathToBucketXmlFile = fullPathToBucketVariant.resolve("config").resolve("bucket.xml");
			try {
				final StorageServerConfiguration storageServerConfiguration = createStorageServerConfigFromBucketXmlFile(fullPathToBucketXmlFile);
				// A variant already marked deleted on disk gets no store context, even though its
				// meta file exists.
				if (!ProvisionerUtils.isVariantDeleted(storageServerConfiguration.getBaseFilePath(), 
													   storageServerConfiguration.getBucketName(), 
													   Utilities.getVariantId(storageServerConfiguration.getServiceName()))) {
					/*
					 *	Creating an instance of the StorageAdapterStoreContextInitializer class.
					 */
					final StorageAdapterStoreContextInitializer storageServerService = new StorageAdapterStoreContextInitializer(storeContextDirectory);
					/*
					 * 	Loads the config.xml and meta information. Also adds the store context 
					 * 	to the store context directory.
					 */
					storageServerService.addStoreContext(storageServerConfiguration, passphrase);
				}
			}
			catch (Exception e) {
				if (LOG.isLoggable(Level.SEVERE)) {
					LOG.log(Level.SEVERE, MessageFormat.format("Failed to create storecontext for [{0}]", fullPathToBucketVariant), e);
				}
			}									
		}
	}

	private void registerConfigPathWithWatcher(Path fullPathToBucketVariant) {
		/*
		 *  As soon as a new directory is created, first register the service
		 *  with the watcher. Once, the watcher has delegated the requests to 
		 *  the OS, check if the config xml's are already present in the 
		 *  bucketVariant/config folder and set up store context and load the 
		 *  storeMetaData 
		 */
		final Path configDir = fullPathToBucketVariant.resolve("config");
		int counter = 0;
		// Waits up to REPEAT_COUNT * SLEEP_DURATION = 10 * 1000 ms = about 10 seconds for the
		// provisioner to create "config". If it never appears, the variant is not watched and
		// nothing is logged.
		while (counter < REPEAT_COUNT) {
			if (!configDir.toFile().exists()) {
				try {
					Thread.sleep(SLEEP_DURATION);
				}
				catch (InterruptedException e) {
					break; //No point in trying to even register the directory in case of interruption
				}
			} 
			else {
				try {
					// The config directory is registered before bucket.xml.meta is checked, so a
					// meta file created in between is caught either by the check or by the watch
					// event. initBucketVariant's de-duplication absorbs the case where both see
					// it.
					registerPathForWatching(configDir);				
					if (configDir.resolve("bucket.xml.meta").toFile().exists()) {
						initBucketVariant(fullPathToBucketVariant.getFileName().toString(), fullPathToBucketVariant);
					}
				}
				catch (StoreException e) {
					if (LOG.isLoggable(Level.WARNING)) {
						LOG.log(Level.WARNING, MessageFormat.format("Watcher failed to register the config "
								                                   +"directory for the bucket {0}. "
								                                   +"Changes for this bucket will not be processed.",
									                                fullPathToBucketVariant.toString()));
					}
				}
				
				break;
			}
			counter++;
		}			
	}
	
	/**
	 * This method creates the StorageServerConfiguration instance using the bucket.xml file present in the given path 
	 * @param fullPathToBucketXml	location of the configuration xml for the service
	 * @return instance of the StorageServerConfiguration for the service
	 * @throws StoreParseException
	 */
	private StorageServerConfiguration createStorageServerConfigFromBucketXmlFile(final Path fullPathToBucketXml) throws StoreParseException {
		StorageServerConfiguration storageServerConfiguration = null;	
		int counter = 0;
		// bucket.xml may still be mid-write when bucket.xml.meta appears, so any failure is
		// retried up to 10 times, 1 second apart. The last failure is rethrown as a
		// StoreParseException.
		while (counter < REPEAT_COUNT) {
			try {
				final StorageServerConfig storageServerConfig = ProvisionerUtils.getStorageServerConfigFromBucketXmlFile(fullPathToBucketXml);
				// Goes up from .../<base>/<bucket>/<variant>/config/bucket.xml by three levels
				// (bucket.xml, config, variant) to reach the base file path.
				storageServerConfig.setBaseFilePath(movePathUpLevels(fullPathToBucketXml,3));
				storageServerConfiguration = new StorageServerConfigurableServiceConfigurationImpl(storageServerConfig);
				if (LOG.isLoggable(Level.INFO)) {
					LOG.log(Level.INFO, MessageFormat.format("Constructed StorageServerConfiguration with baseFilePath = {0} and bucket Name = {1}", 
															 storageServerConfiguration.getBaseFilePath(), 
															 storageServerConfiguration.getBucketName()));				
				}
				break;
			}
			catch (Exception e) {
				if (LOG.isLoggable(Level.INFO)) {
					LOG.log(Level.INFO, MessageFormat.format("Attempt {0} to load StorageServerConfig from {1} failed.  ", counter, fullPathToBucketXml.toString()));
				}
				if (++counter == REPEAT_COUNT) {	
					if (LOG.isLoggable(Level.INFO)) {
						LOG.log(Level.INFO, MessageFormat.format("Failed to load StorageServerConfig from {0} after {1} tries. ", fullPathToBucketXml.toString(), REPEAT_COUNT), e);
					}
					if (e instanceof StoreParseException) {
						throw (StoreParseException) e;
					}
					else {
						throw new StoreParseException(e);
					}
				}
				try {
					Thread.sleep(SLEEP_DURATION);
				} 
				catch (InterruptedException i1) {
					// Interruption returns null instead of a configuration; the caller then fails
					// on the null and logs it as a failed store context creation.
					return null;
				}
			}
		}
		return storageServerConfiguration;
	}

	/*
	 * This method helps in the movement of the filePath specified up by the number of levels specifed by 
	 * numberOfLevels. 
	 * e.g. if the path specified is root/buckets/the_bucket/order/my_variant/config/bucket.xml and numberOfLevels 
	 * is 3 then method would return back root/buckets/the_bucket/order
	 */
	private String movePathUpLevels(Path givenPath, int numberOfLevels) throws DirectoryListException{
		while (numberOfLevels > 0) {		
			numberOfLevels--;
			
			final Path tempPath = givenPath.getParent();
			// Fails when the path has fewer than numberOfLevels parents, for example a relative
			// path of two elements moved up 3 levels.
			if (tempPath == null) {
				throw new DirectoryListException(givenPath);
			}
			givenPath = tempPath;
		}
		return givenPath.toString();
	}
}
