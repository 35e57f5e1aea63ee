package com.ibm.b2b.storage.core.utils;

import java.nio.file.Path;

/**
 * Implement this interface to receive events about file creation.
 */
public interface PollingPathListener {
	/**
	 * This method will be called on a spawned thread in response to the creation of a file or
	 * directory.
	 * 
	 * @param path path to the contained file/directory 
	 */
	public void containedPathCreated(Path path);
	
	/**
	 * This method will be called on a spawned thread in response to the deletion of a file or
	 * directory.
	 * 
	 * @param path the deleted contained file/directory
	 */
	public void containedPathDeleted(Path path);
	
	/**
	 * This method will be called on a spawned thread in response to the deletion or inaccessibility of a file
	 * directory.  It is likely called due to a filesystem unmount or unplug
	 * 
	 * @param path path to the directory being watched
	 */
	void watchedPathDeleted(Path path);
}
