/*
 * Chooses where documents are kept and relays reads and writes to the storage service found
 * through OSGi. The constructor reads docStorage and docSizeThreshold from the given properties
 * once, and createDocument uses that choice to pick the Document constructor argument. getData,
 * getMetaData and putData pass the same properties on to the storage service on each call. Invalid
 * or missing settings fall back to the size-threshold mode with a threshold of 100.
 */
package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.megstorage.IStorageService;
import com.ibm.b2b.services.megstorage.MEGSIData;
import com.ibm.b2b.services.megstorage.MEGStorageException;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.osgi.OSGiServiceException;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class StorageKeeper {
	private static Logger logger = Utils.getMsgFabricLogger();
	private Properties props;
	
	/**
	 * Property keys read from the configuration passed to the constructor.
	 */
	private static final String DOC_STORAGE = "docStorage";
	private static final String DOC_SIZE_THRESHOLD = "docSizeThreshold";
	/**
	 * The three accepted docStorage codes. Any other number is treated as FS_THRESHOLD.
	 */
	private static final int DB = 101;
	private static final int FS = 102;
	private static final int FS_THRESHOLD = 103;
	private static final int SIZE_DEFAULT = 100;  // in KB
	
	/**
	 * Both fields start at -1. docSizeThreshold stays -1 in DB and FS modes, because only
	 * FS_THRESHOLD reads it.
	 */
	private int docStorage = -1;
	private int docSizeThreshold = -1;
	
	public StorageKeeper(Properties config) {
		props = config;
		
    	String val = props.getProperty(DOC_STORAGE);
    	int intVal;
    	try {
    		// A missing property also ends in the catch block, because Integer.parseInt(null)
    		// throws NumberFormatException.
    		intVal = Integer.parseInt(val);
    	} catch (NumberFormatException e) {
    		logger.logException("StorageKeeper.<init> Invalid docStorage: " + val, e);
    		intVal = FS_THRESHOLD;   // use FS_THRESHOLD in case of invalid configuration
    	}
    	
   		// Example: "102" keeps FS and leaves the threshold at -1; "7" goes to the else branch with
   		// FS_THRESHOLD and a threshold of 100.
   		if (DB == intVal || FS == intVal || FS_THRESHOLD == intVal) {
	    	docStorage = intVal;
	    	
	    	if (FS_THRESHOLD == intVal) {
	    		val = props.getProperty(DOC_SIZE_THRESHOLD);
	    		try {
	    			docSizeThreshold = Integer.parseInt(val);
	    		} catch (NumberFormatException nfe) {
	    			logger.logException("StorageKeeper.<init> invalid docSizeThreshold: " + val, nfe);
	    			docSizeThreshold = SIZE_DEFAULT;
	    		}
	    	}
   		} else {
   			docStorage = FS_THRESHOLD;   // use FS_THRESHOLD in case of invalid configuration
   			docSizeThreshold = SIZE_DEFAULT;
   		}
	}

	public Document createDocument(int size) {
		Document doc = null;
		
		// The constructor always leaves docStorage at one of the three codes, so one case always
		// matches and a Document is created.
		switch (docStorage) {
		case DB:
			doc = new Document(0);
			break;
    	case FS: 
    		doc = new Document(1);
    		break;
    	case FS_THRESHOLD:
    		// The size is compared with docSizeThreshold times 1000. With a threshold of 100, a
    		// size of 100001 gets the same argument as FS and 100000 the same as DB.
    		if (size > docSizeThreshold * 1000) {
    			doc = new Document(1);
    		} else {
    			doc = new Document(0);
    		}
    		break;
		}

		return doc;
	}

	/**
	 * Reads the document stored under the given data id.
	 * 
	 * @param dataId
	 * @return the stored document
	 * @throws MEGStorageException
	 */
	public Document getData(String dataId) throws MEGStorageException {

		try {
			OSGiHelper helper = new OSGiHelper();
			// A new OSGiHelper looks up the service on every call. OSGi failures are wrapped as
			// MEGStorageException, while MEGStorageException from the storage service itself
			// passes through unchanged.
			IStorageService storage = (IStorageService) helper.getService(IStorageService.class.getName());
			MEGSIData megSIData = storage.getData(dataId, props, true);

			return megSIData.getDocument();
		} catch (OSGiServiceException oex) {
			logger.logException("StorageKeeper.getData caught exception: ", oex);
			throw new MEGStorageException("Failed reading data from storage.", oex);
		}
	}

	public Map<String, Object> getMetaData(String dataId) throws MEGStorageException {
		Map<String, Object> metaData = null;
		
		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storage = (IStorageService) helper.getService(IStorageService.class.getName());
			
			MEGSIData megSIData = storage.getData(dataId, props, true);
			// A null result yields null metadata rather than an error.
			if (megSIData != null) {
				metaData = megSIData.getMetaData();
			}
		} catch (OSGiServiceException oex) {
			logger.logException("StorageKeeper.getData caught exception: ", oex);
			throw new MEGStorageException("Failed reading data from storage.", oex);
		}

		return metaData;
	}
	
	public String putData(Document doc, Map<String, Object> metaData) throws MEGStorageException {
		String dataId = null;
		InputStream is = null;
		
		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storage = (IStorageService) helper.getService(IStorageService.class.getName());
			is = doc.getInputStream();
			
			dataId = storage.putData(is, props, metaData);
			if (logger.debug) {
				logger.logDebug("StorageKeeper.putData got dataId ref:" + dataId);
			}
		} catch (OSGiServiceException oex) {
			logger.logException("StorageKeeper.putData caught exception: ", oex);
			throw new MEGStorageException("Failed write to storage.", oex);
		} finally {
			// close input stream
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ioex) {
				logger.logException("StorageKeeper.putData caught Exception,", ioex);
			}
		}
		
		return dataId;
	}
}
