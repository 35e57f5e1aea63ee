package com.obbenor.woodstock.services.archive.purge.hpp;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.lock.LockManager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Drives the purge: a single scavenger thread fills the purge queue and a
 * pool of ConsumerTasks, prestarted on the ThreadPoolExecutor, works it off.
 */
public class QueueController {
    /*
     * These defaults are fallback values in case the settings are missing
     * or incorrect in the archivethread.properties file.
     * CORE_POOL_SIZE   : 5
     * MAX_POOL_SIZE    : 15
     * QUEUE_SIZE       : 5000
     * KEEP_ALIVE_TIME  : 10000 (10 secs)
     */  
    protected static final int CORE_POOL_SIZE_DEFAULT = 5;
    protected static final int MAX_POOL_SIZE_DEFAULT = 15;
    protected static final int QUEUE_SIZE_DEFAULT = 5000;
    protected static final int KEEP_ALIVE_TIME_DEFAULT = 10000;
    
    /* How deep to allow the scavenger's queue to get. */
    protected static final int MAX_QUEUE_DEPTH_DEFAULT = 5000;

    /* The cache size. */
    protected static final int MAX_CACHE_SIZE_DEFAULT = 5000;
    
    /* When we reach this saturation threshold, on the queue, the scavenger has
     * to take a rest for awhile. */
    protected static final double SATURATION_THRESHOLD_DEFAULT = 0.9;
    
    /* Sleep interval for the scavenger once the saturation threshold is reached. */
    protected static final int SATURATION_REACHED_SLEEP_INTERVAL_DEFAULT = 300; //.3 of a sec.

    /* Batch info */
    protected static final int BATCH_SIZE_DEFAULT = 5;
    protected static final boolean BATCH_MODE_DEFAULT = false;
    
    /* Sleep time in between queries on the scavenger thread. */
    protected static final int SCAVENGER_SLEEP_TIME_DEFAULT = 60000; //default to 1 min.
    
    protected static final boolean SHORT_TRANSACTIONS_DEFAULT = true;
    
    /** Configurable variables **/
    private static volatile int corePoolSize = CORE_POOL_SIZE_DEFAULT;
    private static volatile int maxPoolSize = MAX_POOL_SIZE_DEFAULT;
    private static volatile int maxCacheSize = MAX_CACHE_SIZE_DEFAULT;
    private static volatile int keepAliveTime = KEEP_ALIVE_TIME_DEFAULT;
    private static volatile int maxQueueDepth = MAX_QUEUE_DEPTH_DEFAULT;
    private static volatile int scavengerSleepTime = SCAVENGER_SLEEP_TIME_DEFAULT;
    private static volatile int batchSize = BATCH_SIZE_DEFAULT;
    private static volatile boolean batchMode =BATCH_MODE_DEFAULT;
    private static volatile boolean debugMode = false;  
    private static volatile boolean genDocsOnDisk = false;
    private static volatile boolean purgeDocsOnDisk = false;
    private static volatile boolean shortTransactions = true;
    
    protected static PurgeScavenger scavenger;
    protected static QueueController qc;
    
    /**
     * Name of the file listing documents on disk to be deleted. The date suffix
     * is computed once, so reloading archivethread.properties does not change
     * the date part of the filename.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    private static String dateSuffix = formatter.format(new Date(System.currentTimeMillis()));
    protected static String mDoDFileName = "./purge_dod_list.txt." + dateSuffix;
    
    private static Properties purgePropMem = new Properties();
    
    
    private static String propertyFilesToWatch = "jdbc.properties,archivethread.properties";

    private static Logger log;

    protected volatile static boolean shouldExit = false;
    
    protected LinkedBlockingQueue<PurgeCandidate> purgeQueue;
    
    protected Thread propertyObserver;
    protected ThreadPoolExecutor exec;
    
    protected static String propertiesDirectory = null;

	protected static boolean clearLocks = false;
	protected static boolean noLockWait = false;
	protected static int threadCount = 0; 
    
    static {
    	Manager.doStaticInit();
		propertiesDirectory = Manager.getProperties("si_config").getProperty("PROP_DIR", ".");
    	log = LogService.getLogger("hppurgelogger");
    }

    private static void initProperties() {
        String corePoolSizeStr = null;
        String maxCacheSizeStr = null;
        String scavengerSleepTimeStr = null;
        String maxPoolSizeStr = null;
        String keepAliveTimeStr = null;
        String maxQueueDepthStr = null;
        String saturationThresholdStr = null;
        String saturationReachedSleepIntervalStr = null;
        String batchModeStr = null;
        String batchSizeStr = null;
        String debugModeStr = null;
        String shortTransactionsStr = null;
        String genDocsOnDiskStr = null;
        String purgeDocsOnDiskStr = null;
        String mDoDFileNameStr = null;

        
        Properties purgeProperties = Manager.getPropertiesFromDisk("archivethread");
        
        if(purgeProperties != null) {
            corePoolSizeStr = purgeProperties.getProperty("purge_corePoolSize");
        }
       	
        /* read in the value of corePoolSize from the archivethread.properties file
         * if unavailable, then fall back to the default set above. */
        
        if(corePoolSizeStr != null) {
            try {
                corePoolSize = Integer.parseInt(corePoolSizeStr.trim());
                if (log.debug) { log.logDebug("[QueueController] Setting corePoolSize: " + corePoolSize); }
            }
            catch(NumberFormatException nfe) {
                log.logError("Invalid Value for corePoolSize.  Falling back to default: " + CORE_POOL_SIZE_DEFAULT);
                corePoolSize = CORE_POOL_SIZE_DEFAULT;
            }
        }
        
        if(purgeProperties != null) {
            maxPoolSizeStr = purgeProperties.getProperty("purge_maxPoolSize");
        }

        /* read in the value of maxPoolSize from the archivethread.properties file
         * if unavailable, then fall back to the default set above. */
        
        if(maxPoolSizeStr != null) {
            try {
                maxPoolSize = Integer.parseInt(maxPoolSizeStr.trim());
                if (log.debug) { log.logDebug("[QueueController] Setting maxPoolSize: " + maxPoolSize); } 
            }
            catch(NumberFormatException nfe) {
                log.logError("Invalid Value for maxPoolSize.  Falling back to default: " + MAX_POOL_SIZE_DEFAULT);
                maxPoolSize = MAX_POOL_SIZE_DEFAULT;
            }
        }
        
        
        
        if(purgeProperties != null) {
            keepAliveTimeStr = purgeProperties.getProperty("purge_keepAliveTime");
        }

        /* read in the value of keepAliveTime from the archivethread.properties file
         * if unavailable, then fall back to the default set above. */

        if(keepAliveTimeStr != null) {
            try {
                keepAliveTime = Integer.parseInt(keepAliveTimeStr.trim());
                if (log.debug) { log.logDebug("[QueueController] Setting keepAliveTime: " + keepAliveTime); }
            }
            catch(NumberFormatException nfe) {
                log.logError("Invalid Value for keepAliveTime.  Falling back to default: " + KEEP_ALIVE_TIME_DEFAULT);
                keepAliveTime = KEEP_ALIVE_TIME_DEFAULT;
            }
        }

        if(purgeProperties != null) {
            maxQueueDepthStr = purgeProperties.getProperty("purge_maxQueueDepth");
        }

        /* read in the value of maxQueueDepth from the archivethread.properties file
         * if unavailable, then fall back to the default set above. */

        if(maxQueueDepthStr != null) {
            try {
                maxQueueDepth = Integer.parseInt(maxQueueDepthStr.trim());
                if (log.debug) { log.logDebug("[QueueController] Setting maxQueueDepth: " + maxQueueDepth); }
            }
            catch(NumberFormatException nfe) {
                log.logError("Invalid Value for maxQueueDepth.  Falling back to default: " + MAX_QUEUE_DEPTH_DEFAULT);
                maxQueueDepth = MAX_QUEUE_DEPTH_DEFAULT;
            }
        }

        if(purgeProperties != null) {
            shortTransactionsStr = purgeProperties.getProperty("purge_shortTransactions");
        }

        /* read in the value of shortTransactions from the archivethread.properties file
         * if unavailable, then fall back to the default set above. */

        if(shortTransactionsStr != null && !shortTransactionsStr.trim().equals("")) {
        	shortTransactions = Boolean.parseBoolean(shortTransactionsStr.trim());
        	if (log.debug) { log.logDebug("[QueueController] Setting shortTransactions: " + shortTransactions); }
        }
        
        if(purgeProperties != null) {
            batchModeStr = purgeProperties.getProperty("purge_batchMode");
        }

        if(batchModeStr != null && !batchModeStr.trim().equals("")) {
        	batchMode = Boolean.parseBoolean(batchModeStr.trim());
            if (log.debug) { log.logDebug("[QueueController] Setting batchMode: " + batchMode); }
        }
        
        if(purgeProperties != null) {
            batchSizeStr = purgeProperties.getProperty("purge_batchSize");
        }

        if(batchSizeStr != null) {

        	try {
                batchSize = Integer.parseInt(batchSizeStr.trim());
                // A batch size of zero or less forces batchMode off even if purge_batchMode was
                // true. The order matters, because batchMode is read first and then overridden
                // here. A later reload with a positive size leaves it off unless purge_batchMode
                // is set again.
                if(batchSize <= 0) {
                	batchMode = false;
                }
                if (log.debug) { log.logDebug("[QueueController] Setting batchSize: " + batchSize); }
            }
            catch(NumberFormatException nfe) {
                log.logError("Invalid Value for batchSize.  Falling back to default: " + BATCH_SIZE_DEFAULT);
                batchSize = BATCH_SIZE_DEFAULT;
            }
        }
        
        
        if(purgeProperties != null) {
            debugModeStr = purgeProperties.getProperty("purge_debug");
        }

        if(debugModeStr != null && !debugModeStr.trim().equals("")) {
            try {
            	debugMode = Boolean.parseBoolean(debugModeStr.trim());
            	if(debugMode)
            	{
    				log.logLevel(Logger.LOG_DEBUG);
    				
            	}else
            	{
    				log.logLevel(Logger.LOG_ERROR);
            	}
            	if (log.debug) { log.logDebug("Entering Debug mode"); }
            } catch ( Exception e ) {
            	log.logError("Invalid Value for purge_debug. Falling back to default value of FALSE");
				log.logLevel(Logger.LOG_ERROR);
            }
        }
        
        /* read in the value of scavengerSleepTime from the archivethread.properties file
         * if unavailable, then fall back to the default set above. */

        if(purgeProperties != null) {
            scavengerSleepTimeStr = purgeProperties.getProperty("purge_scavengerSleepTime");
        }

        if(scavengerSleepTimeStr != null) {
            try {
                scavengerSleepTime = Integer.parseInt(scavengerSleepTimeStr.trim());
                if (log.debug) { log.logDebug("[QueueController] Setting scavengerSleepTime: " + scavengerSleepTime); }
            }
            catch(NumberFormatException nfe) {
                log.logError("Invalid Value for scavengerSleepTime.  Falling back to default: " + SCAVENGER_SLEEP_TIME_DEFAULT);
                scavengerSleepTime = SCAVENGER_SLEEP_TIME_DEFAULT;
            }
        }
        
        if ( null != purgeProperties ) {
        	genDocsOnDiskStr = purgeProperties.getProperty("GENERATE_PURGE_DOCDISK_LIST");
        }
        
        if ( null != genDocsOnDiskStr ) {
        	if ( genDocsOnDiskStr.trim().toLowerCase().equals("true") ) {
        		genDocsOnDisk = true;
        	} else {
        		genDocsOnDisk = false;
        	}
        }
        
        if ( null != purgeProperties ) {
        	purgeDocsOnDiskStr = purgeProperties.getProperty("PURGE_DOCS_ON_DISK");
        }
        
        if ( null != purgeDocsOnDiskStr ) {
        	if ( purgeDocsOnDiskStr.trim().toLowerCase().equals("true")) {
        		purgeDocsOnDisk = true;
        	} else {
        		purgeDocsOnDisk = false;
        	}
        }
        
        if ( null != purgeProperties ) {
        	mDoDFileNameStr = purgeProperties.getProperty("PURGE_DOCDISK_LIST_FILENAME");
        }
        
        if ( null != mDoDFileNameStr ) {
        	// The configured name is used as a prefix and the date is appended with no separator.
        	// For example "purge_list." becomes "purge_list.20240101"-style names, using the date
        	// captured when the class loaded.
        	mDoDFileName = mDoDFileNameStr + dateSuffix;
        }



        /* Record the effective values of all properties. */
        purgePropMem.put("purge_scavengerSleepTime", "" + scavengerSleepTime);
        purgePropMem.put("purge_corePoolSize", "" + corePoolSize);
        purgePropMem.put("purge_maxPoolSize", "" + maxPoolSize);
        purgePropMem.put("purge_keepAliveTime", "" + keepAliveTime);
        purgePropMem.put("purge_maxQueueDepth", "" + maxQueueDepth);
        purgePropMem.put("purge_maxCacheSize", "" + maxCacheSize);
         
        purgePropMem.put("purge_batchMode", "" + batchMode);
        purgePropMem.put("purge_batchSize", "" + batchSize);
        purgePropMem.put("purge_shortTransactions", "" + shortTransactions);
        
        purgePropMem.put("purge_batchMode", "" + batchMode);
        purgePropMem.put("purge_debug", "" + debugMode);
        
        purgePropMem.put("GENERATE_PURGE_DOCDISK_LIST","" + genDocsOnDisk);
        purgePropMem.put("PURGE_DOCS_ON_DISK","" + purgeDocsOnDisk);
        // Only an explicitly configured filename is recorded. Without one, purgePropMem keeps
        // whatever value an earlier load stored, or has no entry at all.
        if ( null != mDoDFileNameStr ) {
        	purgePropMem.put("PURGE_DOCDISK_LIST_FILENAME",mDoDFileNameStr);
        }
}

    private static void parseArgs(String [] args) {

    	if (args.length == 0) return;

    	for(int i = 0; i < args.length; i++) {
    		if(args[i] != null && args[i].trim().equals("-clearlocks")) {
    			clearLocks = true;
    		}
    		else  if(args[i] != null && args[i].trim().equals("-nolockwait")) {
    			noLockWait = true;
    		}    		
    	}
    }

	public static void main(String[] args) throws Exception {

    	parseArgs(args);
    		
    	String serverName = Manager.getProperty("servername");
    	if(serverName == null || serverName.trim().equals("")) serverName = "node1";

    	// The wait argument of 0 makes this a single attempt. A false result means another holder
    	// of "hpp.Purge" exists, or a stale lock from a run that did not exit cleanly is still in
    	// place.
    	boolean locked = LockManager.lock("hpp.Purge", "admin", 0, false, serverName);
        if(clearLocks && locked ==false) {
        	System.out.println("Clearing Locks");

        	if(!noLockWait) {
        		System.out.println("Previous Locks found ...  Press CTRL-C within 10 seconds to abort.");
        		Thread.sleep(10000);
        	}
        	log.logError("Previous locks found ... Unlocking.");

       		// Both the hpp lock and the internal purge lock are dropped, so a stale PURGE_SERVICE
       		// lock from a crashed run does not block startup further down. Only "hpp.Purge" is
       		// retaken here; PURGE_SERVICE is taken again below.
       		LockManager.unlock("hpp.Purge", "admin");

       		LockManager.unlock("PURGE_SERVICE", "admin");
            

       		locked = LockManager.lock("hpp.Purge", "admin", 0, false, serverName);
        }

    	if (!locked) {
    		System.out.println("Unable to acquire Lock.  Please check that hpp.Purge is not already running");
    		System.exit(-1);
    	}


        // add locking here so that purge and internal purge could not clash
    	boolean internalPurgeLocked = LockManager.lock("PURGE_SERVICE", "admin", 0, false, "node1");

    	if(!internalPurgeLocked) {
    		// The hpp.Purge lock taken above is released before exiting on this path.
    		System.out.println("Unable to acquire Lock.  Please check that internal purge is not already running. Please clear the lock manually if it is not running.");
    		LockManager.unlock("hpp.Purge", "admin");
    		System.exit(-1);
    	}

        // Properties must be loaded before the queues and the executor are sized, because
        // maxQueueDepth and maxPoolSize are fixed into their capacities below.
        initProperties();
        
        qc = new QueueController();
        // The capacity is fixed at construction. A later reload changes only the scavenger's queue
        // size setting, not this bound.
        qc.purgeQueue = new LinkedBlockingQueue<PurgeCandidate>(maxQueueDepth);
        scavenger = new PurgeScavenger(qc.purgeQueue, qc);
        Thread scavengerThread = new Thread(scavenger, "ProducerThread1");
        
        // The docs-on-disk logger is started before any consumer runs, so it is already accepting
        // entries when the first purge happens.
        DocOnDiskDeleteLogger dodFileAccumThread = DocOnDiskDeleteLogger.getDocOnDiskDeleteLogger();
        dodFileAccumThread.setName("DodFileAccumThread");
        
        dodFileAccumThread.start();
        
        /* the property change monitor checks the watched property files
         * for changes.  if changes are detected, the properties are
         * reloaded and applied to the running threads.
         */
        PropertyChangeMonitor pcm = qc.new PropertyChangeMonitor(qc);
        
        /* work queue for the executor, holding the consumer tasks */
        LinkedBlockingQueue<Runnable> threadList = new LinkedBlockingQueue<Runnable>(maxPoolSize);


        scavenger.setQueueSize(maxQueueDepth);
        scavenger.setScavengerSleepTime(scavengerSleepTime);
        
        /* start the scavenger producer thread which fills the purge queue. */                
        scavengerThread.start();
        
        // The debug flag is set after the scavenger thread has already started, so the scavenger's
        // first iterations may run with its previous debug setting.
        scavenger.setDebugMode(debugMode);
        
        AsyncDodFileDelete.setDebugMode(debugMode);
        
        // The static ConsumerTask settings must be set before the tasks are submitted and the core
        // threads prestarted, or early tasks would see unset values.
        ConsumerTask.setPurgeQueue(qc.purgeQueue);
        
        ConsumerTask.setBatchSize(batchSize);
        
        ConsumerTask.setDebugMode(debugMode);
        
        ConsumerTask.setShortTransactions(shortTransactions);
        
        ConsumerTask.setPurgeDocOnDiskFlag(purgeDocsOnDisk);
        
        ConsumerTask.setDoDFileName(mDoDFileName);
        
        /* line up one consumer task per pool thread to pull
         * objects off the purgeQueue.
         */
        for(int i = 0; i < maxPoolSize; i++) {
            // Tasks go straight into the work queue rather than through execute(). They only run
            // because prestartAllCoreThreads makes the core threads poll this queue.
            threadList.add(new ConsumerTask());
            
            /* increment counter for purge status threads report */
            threadCount++;
        }
        
        // Core and maximum are both maxPoolSize, so corePoolSize from the properties is not used
        // at startup. The executor runs a fixed pool of maxPoolSize threads, each taking one
        // ConsumerTask.
        qc.exec = new ThreadPoolExecutor(maxPoolSize, 
                                         maxPoolSize, 
                                         keepAliveTime, 
                                         TimeUnit.MILLISECONDS, 
                                         threadList,
                                         new PurgeThreadPoolFactory());
        

        /* start all core threads right away so they begin
         * working off the queued consumer tasks.
         */                
        
        qc.exec.prestartAllCoreThreads();
        if (log.debug) { log.logDebug("Executor Created: " + qc.exec.toString()); }
        
        /* the main thread polls the property files until shutdown
         * is requested, then releases the locks.
         */
        while (!shouldExit) {
            if (log.debug) { log.logDebug("Checking properties for changes..."); }
        	pcm.checkPropertiesForChanges();
            Thread.sleep(60000);
        }
        
        // Locks are released only when shouldExit is set. If the process is killed instead, they
        // stay held, which is what -clearlocks handles.
        LockManager.unlock("hpp.Purge", "admin");

        LockManager.unlock("PURGE_SERVICE", "admin");

    }
    
    /**
     * shutdown() lets already-running ConsumerTasks finish and only stops new tasks from being
     * accepted.
     */
    private void tearDown() {
        exec.shutdown();
    }

    /**
     * @param debugMode the debugMode to set
     */
    public void setDebugMode(boolean debugMode) {
        QueueController.debugMode = debugMode;
    }

    /**
     * @return the debugMode
     */
    public boolean isDebugMode() {
        return debugMode;
    }
    
    /**
     * The order here matters. ThreadPoolExecutor rejects a core size above the current maximum
     * with an IllegalArgumentException, so the maximum is applied first when the new core size
     * exceeds it.
     * ConsumerTask settings such as batchSize, shortTransactions and the file name are not
     * re-pushed on reload.
     */
    public void reloadProperties() {
        initProperties();
        scavenger.setQueueSize(maxQueueDepth);
        scavenger.setScavengerSleepTime(scavengerSleepTime);
        // Raising the core size above the number of queued tasks creates threads that find no
        // ConsumerTask and sit idle, because only maxPoolSize tasks were ever queued.
        if (corePoolSize > qc.exec.getMaximumPoolSize()) {
            qc.exec.setMaximumPoolSize(maxPoolSize);
        }
        qc.exec.setCorePoolSize(corePoolSize);
        qc.exec.setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
        // When a value fails to parse, the fields fall back to their defaults. If they are missing
        // from the file, they keep their last loaded values.
        qc.exec.setMaximumPoolSize(maxPoolSize);
        /*
         * using setDebugMode at this point to propagate
         * the change if it's there.
         */
        scavenger.setDebugMode(debugMode);
    }
    
    private class PropertyChangeMonitor {
        HashMap<String, Long> timestamps = new HashMap<String, Long>();
        QueueController qc;
        
        
        public PropertyChangeMonitor(QueueController qc) {
            this.qc = qc;
        }
        
        /**
         * Splits the comma list into file names, which are resolved against propertiesDirectory.
         * Returns null only if the list field is null.
         */
        public String[] propertyFileList() {
            if (propertyFilesToWatch == null) {
                return null;
            }

            StringTokenizer tokens = new StringTokenizer(propertyFilesToWatch,",");
            String[] tmp = new String[tokens.countTokens()];
            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = tokens.nextToken();
            }
            return tmp;
        }
        
        /**
         * A change to either watched file triggers a full reload of the archivethread settings.
         * jdbc.properties changes only trigger that same reload. A missing file reports
         * lastModified as 0, so it never counts as changed.
         */
        public void checkPropertiesForChanges() {
            String[] list = this.propertyFileList();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    try {
                        File i_hate_java_so_much_cuz_i_gotta_check_isDirectory = new File(propertiesDirectory + File.separator + list[i]);
                        Long timestamp = timestamps.get(list[i]);
                        if (null == timestamp) {
                            //just continue, we'll check and update the timestamps down below.
                        } else {
                            if (i_hate_java_so_much_cuz_i_gotta_check_isDirectory.lastModified() > timestamp) {
                                if (log.debug) { log.logDebug("[PropertyChangeMonitor] - File change occurred. Updating Properties"); }
                                timestamps.put(list[i], i_hate_java_so_much_cuz_i_gotta_check_isDirectory.lastModified());
                                this.qc.reloadProperties();
                            }
                        }
                        // This also runs after a reload, re-storing the same timestamp. An unseen
                        // file gets its baseline recorded here without triggering a reload.
                        timestamps.put(list[i], i_hate_java_so_much_cuz_i_gotta_check_isDirectory.lastModified());
                    } catch (Exception e) {
                        log.logError("[PropertyChangeMonitor] - uh oh! ... something bad happened");
                        // The path logged here is built from INSTALL_DIR/properties, which can
                        // differ from the propertiesDirectory actually opened above.
                        log.logError("[PropertyChangeMonitor] - tried to open: " + Manager.getProperty("INSTALL_DIR") + File.separator + "properties" + File.separator + list[i]);
                        log.logException(e);
                    }
                }
            }
        }
    }
}
