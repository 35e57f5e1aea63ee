package com.ibm.b2b.storage.reaper.impl;

/**
 * What is the state of this Storage Reaper?
 */
public enum ReaperStatus {
	/* Active during a session, but not reaping at this time. */
	SESSION_ACTIVE,

	/* Actively reaping blobs. */
	REAPING,  
	
	/* Waiting for the next reaper timeout to occur (ie still active, but not at a reap point). */
	WAITING_FOR_NEXT_SESSION,
	
	/* Still trying to assemble sufficient memento dates to suit the Acceptable Memento Day Range. */
	WAITING_FOR_MEMENTO_ACCUMULATION,
	
	/* Something failed whilst reaping due to I/O, eg couldn't write memento file. */
	IO_ERROR,
	
	/* Something failed at the outset, need configuration help to continue. */
	CONFIG_ERROR,
	
	/* Something failed whilst reaping, needs diagnosing. */
	ERROR,
	
	/* StorageReaper being stopped. */
	STOPPING;
}
