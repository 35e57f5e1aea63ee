package com.obbenor.woodstock.services.archive.purge.hpp;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class is a singleton that handles the file that contains documents on disk entries.
 * A separate thread is used to handle writing to file.  The thread has a Queue that keeps track
 * of the items that need to be added to the dod list file.  If the addition to the file
 * fails the thread will requeue the item.  An exception is thrown when attempting to put
 * the item in the queue if an exceptional condition is detected.
 *
 *
 */
public class DocOnDiskDeleteLogger extends Thread { 
	private LinkedBlockingQueue<String> dodList;
	private static volatile DocOnDiskDeleteLogger dodLogger = null;
	private volatile boolean keepRunning = true;
	private PrintWriter dod_out = null;
	private String doc_dir = null;
	protected File dodFile = null;
	protected Long lastUsedTime = 0L;
	protected static Logger log;
	private Exception exceptionalEvent = null;
	private boolean debug = false;

	static {
		Manager.doStaticInit();
		log = LogService.getLogger("hppurgelogger");
	}
	
	private DocOnDiskDeleteLogger() {
		dodList = new LinkedBlockingQueue<String>();
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * Entries that fail to be written are put back at the tail of the queue and retried, so an
	 * error that keeps happening retries forever.
	 */
	public void run() {
		String dodFile = null;
		while (keepRunning) {
			try {
				dodFile = dodList.take();
				writeToFile(dodFile);
			} catch (InterruptedException ie) {
				if (log.debug) {
					log.logDebug("Blocking on doc on disk queue interrupted.  Requeuing");
					log.logException(ie);
				}
			} catch (Exception e) {
				log.log("Adding the following file back to the list: " + dodFile);
				log.logException("Unable to write to dod_list file", e);
				dodList.add(dodFile);
			}
		}//while (keepRunning)
	}

	/**
	 * This method will add the fileName of the document on disk to be deleted
	 * to a queue.  The queue will be emptied and the file name will be appended to
	 * the dod list file
	 * 
	 * @param fileName
	 * @throws Exception
	 */
	public void addToDocOnDiskDeleteList(String fileName) throws Exception {
		// exceptionalEvent is never set in this class, so this check passes unless a subclass sets
		// it.
		if (this.exceptionalEvent != null)
			throw exceptionalEvent;

		dodList.add(fileName);
	}
	
	/**
	 * This method will write each of the elements in the queue to the dod_list file
	 * whose name is appended with date string yyyyMMdd
	 * 
	 * @param fileName
	 * @throws Exception
	 */
	private void writeToFile(String fileName) throws Exception {
		//open file and write to file.
		openDodFile();
		dod_out.println(fileName);
		dod_out.flush();
		lastUsedTime = System.currentTimeMillis();
	}

	
	/**
	 * This method closes the program's handle to the dod file
	 */
	private void closeDodFile() {
		dod_out.close();
		dod_out = null;
		dodFile = null;
	}
	
	/**
	 * Opens the dod list file in the working directory, its name appended with date string yyyyMMdd
	 */
	private void openDodFile() throws Exception {
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");  
		String dateSuffix = formatter.format(new Date(System.currentTimeMillis()));
		String mDoDFileName = "./purge_dod_list.txt." + dateSuffix;
		// A writer used within the last 10 minutes (600000 ms) is reused, even if the date
		// changed; after 10 idle minutes it is closed and a file named for today's date is opened.
		if (lastUsedTime != 0 && System.currentTimeMillis() - lastUsedTime < 600000) {
			return;
		}
		// lastUsedTime is nonzero only while a writer is open, so closeDodFile is not reached with
		// a null dod_out.
		if (lastUsedTime > 0) {
			closeDodFile();
			lastUsedTime=0L;
		}			
		
		if (dod_out == null) {
			try {
				//prepare list for document on disk removal
				Properties props = Manager.getProperties("jdbcService");
				// Opened in append mode, so reopening the same day's file keeps earlier entries.
				dod_out = new PrintWriter(new FileWriter(mDoDFileName, true));
				try {
					//check and see if the configuration file has the document_dir set.  If so set the
					//doc_dir variable from that.  Otherwise use the dod path
					if (props != null && props.get("document_dir") != null) {
						// A non-blank purge_dir takes priority over document_dir; either is turned
						// into a canonical path.
						String purgeRootDir = (String)props.get("purge_dir");
						if (purgeRootDir == null || "".equals(purgeRootDir.trim())){
							doc_dir = (String)props.get("document_dir");
							File f = new File(doc_dir);
							doc_dir = f.getCanonicalPath();
						}else{
							doc_dir = purgeRootDir;
							File f = new File(doc_dir);
							doc_dir = f.getCanonicalPath();
						}
					} else {
						// dodFile is set only on this branch, so it stays null when the
						// jdbcService properties give document_dir.
						dodFile = new File(mDoDFileName);
						doc_dir = dodFile.getParentFile().getCanonicalPath();
					}
					lastUsedTime = System.currentTimeMillis();
				} catch (IOException ioex) {
					log.logException("Purge was unable to find the document directory as specified in the jdbc.properties or the document on disk file name.",ioex);
					doc_dir = null;
					throw ioex;
				}
			} catch (IOException ioex) {
				log.logException("Purge was unable to create file handle for generating Document on Disk List",ioex);
				dod_out = null;
				throw ioex;
			} 
		}
	}
	
	public void setKeepRunning(boolean value) {
		this.keepRunning = value;
	}
	
	/**
	 * Synchronized so concurrent first calls create one instance; the thread is not started here.
	 */
	public static synchronized DocOnDiskDeleteLogger getDocOnDiskDeleteLogger() {
		DocOnDiskDeleteLogger retVal = null;
		if (dodLogger == null) {
			dodLogger = new DocOnDiskDeleteLogger();
			retVal = dodLogger;
		} else {
			retVal = dodLogger;
		}
		return retVal;
	}
}
