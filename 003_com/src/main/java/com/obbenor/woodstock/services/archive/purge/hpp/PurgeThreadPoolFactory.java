package com.obbenor.woodstock.services.archive.purge.hpp;

import java.util.concurrent.ThreadFactory;

/**
 * <b>Title: PurgeThreadPoolFactory</b><br>
 * <b>Description: </b>
 * Basic ThreadFactory Impl for ThreadPool usage.
 * 
 * Creates new threads with a common base String for 
 * 	identification purposes
 *
 */
public class PurgeThreadPoolFactory implements ThreadFactory {
	/**
	 * The counter is static and not synchronized, so threads created concurrently by different
	 * factories can get the same name.
	 */
	private static int threadCount = 0;
	@Override
	public Thread newThread(Runnable r) {
		
		return new Thread(r, "SIPurgeThread" + ++threadCount);
	}
}
