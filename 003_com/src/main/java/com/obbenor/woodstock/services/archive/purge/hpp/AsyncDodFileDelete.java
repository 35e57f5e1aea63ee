/*
 * Runs file deletions on a fixed pool of named worker threads. deferredDeleteFile wraps each path
 * in a task and puts it straight onto the pool's bounded work queue, where the prestarted workers
 * pick it up; failures are logged rather than thrown back to the caller. run only keeps the
 * calling thread alive until stayRunning is cleared. The static debug switch controls per-file
 * debug logging through the shared logger.
 */
package com.obbenor.woodstock.services.archive.purge.hpp;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class uses a ThreadPoolExecutor to asynchronously delete files.
 *
 */
public class AsyncDodFileDelete implements Runnable {
	
	private int deleteThreadCount;
	private static boolean debugMode=false;
	private int keepAliveTime = 10000;
	private boolean stayRunning = true;
	private ThreadPoolExecutor tpe;
	/**
	 * This is the same queue the executor drains, and callers add tasks to it directly rather than
	 * through execute.
	 */
	private LinkedBlockingQueue<Runnable> taskList;
	
	protected static Logger log;
	static {
		Manager.doStaticInit();
		log = LogService.getLogger("hppurgelogger");

	}
	
	public AsyncDodFileDelete(int deleteThreads) {
		taskList = new LinkedBlockingQueue<Runnable>(1000);
		deleteThreadCount = deleteThreads;
		// Core and maximum sizes are equal, so the pool holds exactly deleteThreads threads; for
		// example 4 gives AsyncDodFileDeleteThread1 through AsyncDodFileDeleteThread4.
		tpe = new ThreadPoolExecutor(deleteThreadCount, deleteThreadCount, keepAliveTime, TimeUnit.MILLISECONDS, 
				taskList, new ThreadFactory(){
			private int threadCount = 0;
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r,"AsyncDodFileDeleteThread" + ++threadCount);
			}
		});
		// This is needed because tasks bypass execute: without already-started core threads
		// nothing would take work off the queue.
		tpe.prestartAllCoreThreads();
	}
	
	/**
	 * This method creates a runnable which is added to the taskList.  
	 * 
	 * @param fileName - Full path to File which needs to be deleted.
	 */
	public void deferredDeleteFile(String fileName) {
		final String deleteFile = fileName;
		// put on a bounded queue blocks the caller while 1000 deletes are pending, until a worker
		// takes one.
		try {
		taskList.put(new Runnable() {

			@Override
			public void run() {
				try {
					if (log.debug)
						log.logDebug("Attempting to delete: " + deleteFile);
					File f = new File(deleteFile);
					// A path that no longer exists is skipped rather than treated as an error.
					if (f.exists())
						f.delete();
					
					if (log.debug)
						log.logDebug(deleteFile + " Delete completed");
				} catch (Exception e) {
					if (log.debug)
						log.logDebug("Delete Failed: " + e.getMessage());
					log.logException("Exception caught trying to delete: " + deleteFile, e);
				}
			}
			
		});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.logException("Interrupted while queueing delete of: " + deleteFile, e);
		}
	}
	
	public void run() {
		// The flag is checked once per three-second sleep, so clearing it ends the loop within
		// about 3 s, or sooner if the thread is interrupted.
		while (true == stayRunning) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				//LOG SHUTDOWN REQUEST
				if (!stayRunning)
					log.log("shutting down AsyncDodFileDelete");
			}
		}
	}
	
	public void setStayRunning(boolean stayRunning) {
		this.stayRunning = stayRunning;
	}

	public boolean isStayRunning() {
		return stayRunning;
	}
	
	public static void setDebugMode(boolean debug) {
		debugMode = debug;
		// The setting is static, so it switches debug logging for every instance and every queued
		// task using the hppurgelogger logger.
		log.debug=debug;
	}
	
	public static boolean isDebugMode() {
		return debugMode;
	}
}
