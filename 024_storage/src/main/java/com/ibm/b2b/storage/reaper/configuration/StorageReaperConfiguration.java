package com.ibm.b2b.storage.reaper.configuration;

/**
 * A storage reaper configuration POJO encapsulates data from the storage reaper JS as well as default values
 * 
 *
 */
public interface StorageReaperConfiguration {
	
    /**
     * These defaults are used when the matching constructor argument needs resolving; see
     * Utilities.resolveValue.
     */
    int DEFAULT_REAPER_MEMENTO_DAY_COUNT = 4;
	int DEFAULT_REAPER_DELAY_TIME_MINUTES = 60;
	int DEFAULT_REAPER_MEMENTO_DAY_RANGE = 7;

	/**
	 * The reaper configuration object ID. This field is immutable and uses a very specific format.
	 * <p>
	 * See {@link Persistence#getStorageReaperConfigId(String)}
	 * 
	 * @return the id
	 */
	public String getId();
	
	/**
	 * The name of the bucket this storage reaper is configured to reap from. This field is immutable.
	 * 
	 * @return the bucket name
	 */
	public String getBucketName();

	/**
	 * The name of the storage provider the storage reaper is defined for
	 * 
	 * @return the storage provider name
	 */
	public String getServiceName();

	/**
	 * Get the path of the bucket defined as the root for the filesystem.
	 * 
	 * @return the bucket base file path
	 */
	public String getBucketBaseFilePath();

	/**
	 * How many days old does a memento have to be before the storage reaper will select it's backing blob for potential removal from the file system.
	 * 
	 * @return how many days old the memento must be
	 */
	public int getMementoDayCount();

	/**
	 * How many days +/- a memento can be from it's backing blob's potential collection date. To illustrate this concept:
	 * 
	 * <pre>
	 * memento created -&gt; {
	 * 	potentialDate = acceptableRange(6) + mementoAgeInDays(6 + 1 day for processing from today) - is the date this blob will now live till, unless it is collected
	 * }
	 * </pre>
	 * 
	 * @return how big of a range a memento can accept it's backing data to live.
	 */
	public int getAcceptableMementoDayRange();

	/**
	 * The time between reaps in minutes.
	 * 
	 * @return the delay between the storage reaper's sweeps in minutes.
	 */
	public int getDelayTimeInMinutes();

	/**
	 * A comma separated list of the parent directories that the memento's Directory (as a cache) can live in while memento management is being performed while the reaper is running.
	 * 
	 * @return the parent directories able to hold memento caches csv
	 */
	public String getDivulgeBlobsInto();
	
}
