package com.ibm.b2b.storage.reaper.configuration;

public class Persistence {
	
	//Persisted IDs
	
	private static final String STORAGE_REAPER_CONFIG_SUFFIX =
	 "_StorageReaperConfig";
	
	/**
	 * Get the ID of a storage reaper config based off the name of the bucket it will be reaping from.
	 * 
	 * @param bucketName
	 *            the bucket to reap from
	 * @return the ID of the storage reap config.
	 */
    public static String getStorageReaperConfigId(String bucketName) {
        // Ids are the bucket name plus the suffix, so a bucket named b has the id
        // b_StorageReaperConfig.
        return bucketName + Persistence.STORAGE_REAPER_CONFIG_SUFFIX;
    }

    /**
     * This only checks the suffix, so any string ending with it is accepted as an id.
     */
    public static boolean isStorageReaperConfigId(String maybeId) {
        return maybeId.endsWith(Persistence.STORAGE_REAPER_CONFIG_SUFFIX);
    }
	
}
