/*
 * Stores input streams and returns data ids, reads stored data back into workflow Documents with
 * optional metadata, and deletes it. Every data call first checks the caller's properties for
 * TestMode. When it is "true", data lives as files in a directory read once from the "osgi"
 * properties: a random UUID names each file, and a ".meta" properties file sits beside it.
 * Otherwise the call gets a StoreContext from MEGStoreContextManager, cached per configuration in
 * storageContextMap, works through its Store and closes the context in finally. startAdapter and
 * stopAdapter start and stop that manager's directory watcher for a named adapter.
 */
package com.ibm.b2b.osgi.bundles.megstorage;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.megstorage.IStorageService;
import com.ibm.b2b.services.megstorage.MEGSIData;
import com.ibm.b2b.services.megstorage.MEGStorageException;
import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.DataBuilder;
import com.ibm.b2b.storage.core.spi.MetaData;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextFactory;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MEGStorageServiceImpl implements IStorageService {
    
    /**
     * Property key that switches a call to the file-based test store when its value equals "true",
     * ignoring case.
     */
    private final static String PARM_TESTMODE = "TestMode";
    /**
     * Multiplied by DEFAULT_NUMBER_BLOCKS for test-store reads: 10 × 1024 gives a 10240-byte copy
     * buffer.
     */
    private final static int DATA_BLOCK_SIZE = 1024;
    /**
     * Directory of the test store. When it is null, test-mode writes create no file but still
     * return a new id, reads return null and deletes do nothing.
     */
    private static String testModeFilesystem = null;
    private static Hashtable testModeData = new Hashtable();

    private final static int DEFAULT_NUMBER_BLOCKS = 10;
    private static final String PARM_DELIM = "_";
    

    private static Logger megLogger = Utils.getMEGLogger();
    
    /**
     * Buffer size used when copying data from the real store into a Document: 1024 × 10 = 10240
     * bytes.
     */
    private static int writeBufferSize = 1024*10;

    /**
     * Runs once when the class loads, so changes to the osgi test-mode property need a reload to
     * take effect.
     */
    static
    {
    	Properties prop = Manager.getProperties("osgi");
    	testModeFilesystem = prop.getProperty("osgi.storage.testmode.filesystem");
    }
    
    /**
     * Properties is a Hashtable, so keys match by content: two configurations with the same
     * entries share one cached context. A Properties object changed after it was inserted no
     * longer hashes to its entry.
     */
    private static ConcurrentMap<Properties, StoreContext> storageContextMap =
    	    new ConcurrentHashMap<Properties, StoreContext>();
  
    /**
     * A null name is ignored. The adapter's properties come from the services controller, and any
     * exception during the start is logged instead of rethrown.
     */
    public void startAdapter(String adapterName) throws MEGStorageException
    {
    	if(adapterName != null)
    	{
    		MEGStoreContextManager storeContextMgr = MEGStoreContextManager.getInstance();
    		try
    		{
    			ServicesControllerImpl sci = ServicesControllerImpl.getInstance();
    			Properties prop = sci.getAdapterProperties(adapterName);
    			// The manager keys its watchers by this entry and throws without it, so it must be
    			// set before the watcher starts.
    			prop.setProperty("adapterName", adapterName);
    			storeContextMgr.startDirectoryWatcher(prop);
    		}
    		catch(Exception ex)
    		{
    			megLogger.logException("MEGStorageServiceImpl.startAdapter caught Exception.", ex);
    		}
    	}
    }
    
    /**
     * Delegates directly, so a null adapter name surfaces as the manager's MEGStorageException.
     */
    public void stopAdapter(String adapterName) throws MEGStorageException
    {
    	MEGStoreContextManager storeContextMgr = MEGStoreContextManager.getInstance();
    	storeContextMgr.stopDirectoryWatcher(adapterName);
    }
    
	@Override
	public String putData(InputStream inputStream, Properties prop)
			throws MEGStorageException {
		// With null metadata, test mode writes no ".meta" file and the store builder is given no
		// metadata.
		return this.putData(inputStream, prop, null);
	}
    
	@Override
    public String putData(InputStream inputStream, Properties prop, Map<String, Object> metaData) throws MEGStorageException{
		String dataId = null;
		StoreContext storeContext = null;
			
    	try {
    		if (isTestModeOn(prop)) {
    			megLogger.log("MEGStorageServiceImpl.putData in testMode. Using filesystem:" + testModeFilesystem);
    			// The same UUID is the test-store file name, so getData and deleteData find the
    			// file by this id.
    			dataId = UUID.randomUUID().toString();
    			writeToTestStoreFile(inputStream, dataId, metaData, testModeFilesystem);
    		} else {
    			//create the store context
    			storeContext = getStoreContext(prop);

    			Store store = storeContext.getStore();
    			//Create the data object and put it in the store
    			if (megLogger.isDebug()) {
    				megLogger.logDebug("MEGStorageServiceImpl.putData build data");
    			}
    			DataBuilder dBlder = store.dataBuilder();
    			// An empty map is treated like null here, although in test mode a non-null empty
    			// map still produces an empty ".meta" file.
    			if (metaData != null && metaData.size()>0)
    			{
    				dBlder.metadata(metaData);
    				if (megLogger.isDebug()) {
    					megLogger.logDebug("MEGStorageServiceImpl.putData with metadata:" + metaData.toString());
    				}
    			}
    			// The builder takes the caller's stream as the value. This method does not close
    			// that stream.
    			Data data = dBlder.value(inputStream).build();

    			//store the data and get its data id
    			dataId = store.putData(data);
    		}

    	}catch(StoreException ex)
    	{
    		megLogger.logException("MEGStorageServiceImpl.putData caught StoreException.", ex);
			throw new MEGStorageException(Utils.getStackTrace(ex));
    	} catch (IOException ioex) {
    		megLogger.logException("MEGStorageServiceImpl.putData caught IOException.", ioex);
			throw new MEGStorageException(ioex.getMessage(), ioex);
		}finally
		{
			// storeContext stays null in test mode, so only contexts obtained from getStoreContext
			// are closed, on both success and failure.
			if(storeContext != null)
				storeContext.close();
		}
    	
    	return dataId;
	}
    
	@Override
    public MEGSIData getData(String dataId, Properties prop) throws MEGStorageException {
        return getData(dataId, prop, false);
    }
    
	@Override
    public MEGSIData getData(String dataId, Properties prop, boolean needMetaData) throws MEGStorageException {
    	if (dataId == null) {
    		if (needMetaData) {
    			throw new IllegalArgumentException ("Required parameter dataId is missing for getData. ");
    		} else {
    			throw new IllegalArgumentException ("Required parameter dataId is missing for getDataOnly. ");
    		}
    	}

		Document doc = null;
		StoreContext storeContext = null;
		MEGSIData result = new MEGSIData(); 
		InputStream is = null;

		try
		{
			if (isTestModeOn(prop)) {
				megLogger.log("MEGStorageServiceImpl.getData in testMode. Using filesystem:" + testModeFilesystem);
				// Reads with a 10 × 1024 = 10240-byte buffer. The result is null when no test
				// directory is configured.
				result = getDocumentFromTestStore(dataId, DEFAULT_NUMBER_BLOCKS, needMetaData);
			} else {
				//create the store context
				storeContext = getStoreContext(prop);

				Store store = storeContext.getStore();
				if (megLogger.isDebug()) {
					megLogger.logDebug("MEGStorageServiceImpl.getData dataId=" + dataId);
				}
				Data retrievedData = store.getData(dataId);

				// An unknown id is reported as an exception rather than as an empty result.
				if (retrievedData == null) {
					if (megLogger.isDebug()) {
						megLogger.logDebug("MEGStorageServiceImpl.getData retrievedData is null");
					}
					throw new MEGStorageException("Retrieved Data is null");
				}

				is = retrievedData.getValue();
				doc = writeDataToDocument(is, writeBufferSize);
				result.setDocument(doc);

				// Without stored metadata, the Document keeps no content type or size and the
				// result gets no metadata map, even when needMetaData is true.
				if (retrievedData.getMetaData() != null) {
					if (megLogger.isDebug()) {
						megLogger.logDebug("MEGStorageServiceImpl.getData for config=" + Utils.dumpConfig(prop));
					}
					//add content type based on data type found in metadata
					MetaData mData = retrievedData.getMetaData();
					if (mData != null) {
						if (mData.getContentType() != null) {
							doc.setContentType(mData.getContentType());
						}

						doc.setSize(mData.getSize());

						if (needMetaData) {
							result.setMetaData(mData.asMap());
							if (megLogger.isDebug() && mData != null) {
								megLogger.logDebug("MEGStorageServiceImpl.getData for dataId=" + dataId + " metaData=" + mData.toString());
							}
						}
					}

				}
			} //testmode not turned on
		}catch(StoreException ex)
		{
			megLogger.logException("MEGStorageServiceImpl.getData caught StoreException. Check passphrase match and/or storage location", ex);
			throw new MEGStorageException(Utils.getStackTrace(ex));
		} catch (IOException ioex) {
			megLogger.logException("MEGStorageServiceImpl.getData caught IOException.", ioex);
			throw new MEGStorageException(ioex.getMessage(), ioex);
		} catch (SQLException sqlex) {
			megLogger.logException("MEGStorageServiceImpl.getData caught SQLException.", sqlex);
			throw new MEGStorageException(sqlex.getMessage(), sqlex);
		}finally
		{
			if(storeContext != null)
				storeContext.close();
			// Closes the stream of the retrieved value after the copy. An IOException here is
			// rethrown as MEGStorageException and, being thrown from finally, takes the place of
			// any exception from the try block.
			try {
				// close the input stream of the retrieved data
				if (is != null)
					is.close();
			} catch (IOException ioex) {
				megLogger.logException("MEGStorageServiceImpl.getData caught IOException.", ioex);
				throw new MEGStorageException(ioex.getMessage(), ioex);
			}
		}

		return result;
    }

	@Override
	public Map<String, Object> getMetaData(String dataId, Properties prop)
			throws MEGStorageException {
		Map<String, Object> metaData = null;

		if (dataId == null) {
			new IllegalArgumentException (
					"Required parameter dataId is missingi for getMetaData.");
		}

		StoreContext storeContext = null;

		try
		{
			if (isTestModeOn(prop)) {
				megLogger.log("MEGStorageServiceImpl.getData in testMode. Using filesystem:" + testModeFilesystem);
				MEGSIData result = getDocumentFromTestStore(dataId, DEFAULT_NUMBER_BLOCKS, true);
				if (result != null)
					metaData = result.getMetaData();
			} else {

				//create the store context
				storeContext = getStoreContext(prop);

				Store store = storeContext.getStore();
				if (megLogger.isDebug()) {
					megLogger.logDebug("MEGStorageServiceImpl.getData dataId=" + dataId);
				}
				Data retrievedData = store.getData(dataId);

				if (retrievedData == null || retrievedData.getMetaData() == null) {
					if (megLogger.isDebug()) {
						megLogger.logDebug("MEGStorageServiceImpl.getData retrievedData is null");
					}
					throw new MEGStorageException("Retrieved Data is null");
				}

				metaData = retrievedData.getMetaData().asMap();
			} //testmode not turned on
		} catch(StoreException ex)
		{
			megLogger.logException("MEGStorageServiceImpl.getData caught StoreException.", ex);
			throw new MEGStorageException(Utils.getStackTrace(ex));
		} catch (IOException ioex) {
			megLogger.logException("MEGStorageServiceImpl.getData caught IOException.", ioex);
			throw new MEGStorageException(ioex.getMessage(), ioex);
		} catch (SQLException sqlex) {
			megLogger.logException("MEGStorageServiceImpl.getData caught SQLException.", sqlex);
			throw new MEGStorageException(sqlex.getMessage(), sqlex);
		} finally
		{
			if(storeContext != null)
				storeContext.close();
		}

		return metaData;
	}

	@Override
	public void updateMetaData(String dataId, Properties prop,
			Map<String, Object> newMetaData) throws MEGStorageException {
	}

	@Override
	public void deleteData(String dataId, Properties prop)
			throws MEGStorageException {
		if (dataId == null) {
			new IllegalArgumentException (
					"Required parameter dataId is missing for deleteData");
		}

		StoreContext storeContext = null;

		try
		{
			if (isTestModeOn(prop)) {
				megLogger.log("MEGStorageServiceImpl.deleteData in testMode. Using filesystem:" + testModeFilesystem);
				deleteDocument(dataId);
			} else {

				//create the store context
				storeContext = getStoreContext(prop);

				Store store = storeContext.getStore();
				if (megLogger.isDebug()) {
					megLogger.logDebug("MEGStorageServiceImpl.deleteData to delete data dataId=" + dataId);
				}
				store.deleteData(dataId);
			}
		} catch (StoreException ex) {
			megLogger.logException("MEGStorageServiceImpl.deleteData caught StoreException.", ex);
			throw new MEGStorageException(Utils.getStackTrace(ex));
		} finally {
			if(storeContext != null)
				storeContext.close();
		}
	}
    /**
     * getStoreContext
     * 
     * This method will return an MEG StorageService store context,
     * cached per configuration.
     * 
     * 
     * @param config - the configuration (adapter properties)
     * 
     * @return StoreContext 
     * @throws StoreException 
     * 
     */
    private StoreContext getStoreContext(Properties config) throws StoreException, MEGStorageException {

    	// Check the map
		StoreContext storageContext = storageContextMap.get(config);

		if (storageContext == null)
		{
			// The first lookup runs without the lock. The second lookup inside it means that,
			// among threads sharing this map, only one creates the context for a given
			// configuration, and later threads reuse it.
			synchronized (storageContextMap)
			{
				storageContext = storageContextMap.get(config);

				if (storageContext == null)
				{
					StoreContextFactory storeContextFactory = null;
					MEGStoreContextManager storeContextMgr = MEGStoreContextManager.getInstance();
					// May block up to about ten seconds while the manager polls its watcher for
					// the bucket's context.
					storageContext = storeContextMgr.getStoreContext(config);
					storageContextMap.putIfAbsent(config, storageContext);
				}
			}
		}
        return storageContext;

    }

    /**
     * Example: "myhost_8080" gives "myhost". A name without "_", or one starting with "_", gives
     * "".
     */
    private String getHost(String name)
    {
    	// the host is the part of the name before the first delimiter
    	int idx = name.indexOf(PARM_DELIM);
    	String host = "";
    	if(idx > 0)
    		host = name.substring(0, idx);
    	return host;
    }

    /**
     * Example: "myhost_8080" gives "8080", and "a_b_c" gives "b_c" because only the first
     * delimiter splits. Without a delimiter at index 1 or later the result is "0".
     */
    private String getPort(String name)
    {
    	// the port is the part of the name after the first delimiter
    	int idx = name.indexOf(PARM_DELIM);
    	String port = "0";
    	if(idx > 0)
    		port = name.substring(idx+1);
    	return port;
    }
    
    /**
     * Copies the stream into the Document's output stream in buffSize chunks until read returns
     * -1, and closes the output stream in finally. A null input yields an empty Document, a
     * buffSize of 0 becomes 10240, and the input stream is left open for the caller.
     */
    private Document writeDataToDocument(InputStream inputStream, int buffSize)
    throws IOException, SQLException
    {
    	Document doc = new Document();
    	DocumentOutputStream stream = null;

    	try 
    	{
    		if(inputStream != null && doc != null)
    		{
    			stream = doc.getOutputStream();
    			int bytesRead = 0;
    			if (buffSize==0) {buffSize = 1024*10;}
    			byte[] buf = new byte[buffSize];

    			while ((bytesRead = inputStream.read(buf, 0, buf.length)) != -1) {
    				stream.write(buf, 0, bytesRead);
    			}
    		}
    	}
    	finally
    	{
    		if(stream != null)
    			stream.close();
    	}

    	return doc;
    }

	/**
	 * Null properties or a missing key mean false. A non-String value under TestMode throws
	 * ClassCastException from the cast.
	 */
	private boolean isTestModeOn(Properties props) {
		boolean mode = false;
		if (props != null && props.get(PARM_TESTMODE) != null && (((String)props.get(PARM_TESTMODE))
						.equalsIgnoreCase("true"))) {
			mode = true;
		}
		return mode;
	}

	/**
	 * The data file must exist, or MEGStorageException is thrown. Metadata values come back as the
	 * strings stored in the ".meta" file, so an Integer 42 written by putData reads back as "42".
	 * A missing ".meta" file leaves the result without metadata.
	 */
	private MEGSIData getDocumentFromTestStore (String dataId, int numBlocks, boolean needMetaData)
	throws IOException, SQLException, MEGStorageException
	{
		MEGSIData result = null;
		try 
		{
			if (testModeFilesystem != null) {
				result = new MEGSIData();

				File data = new File(testModeFilesystem + File.separator + dataId);

				if (!data.exists()) {
					if (megLogger.isDebug()) {
						megLogger.logDebug("MEGStorageServiceImpl.getDocumentFromTestStore file doesn't exist:" + testModeFilesystem + File.separator + dataId);
					}
					throw new MEGStorageException ("MEGStorageServiceImpl.getDocumentFromTestStore data doesn't exist for dataId:"+dataId);
				}

				FileInputStream streamIn = new FileInputStream(data);
				Document doc = writeDataToDocument(streamIn, numBlocks*DATA_BLOCK_SIZE);
				result.setDocument(doc);
				streamIn.close();

				if (needMetaData) {
					Map<String, Object> metaData = new HashMap<String, Object>();
					File metaFile = new File(testModeFilesystem + File.separator + dataId + ".meta");
					if (metaFile.exists()) {
						FileInputStream streamIn1 = new FileInputStream(metaFile);
						Properties mProperties = new Properties();
						mProperties.load(streamIn1);
						streamIn1.close();

						// propertyNames also includes names from default properties, although none
						// are set on this fresh Properties.
						Enumeration<?> names = mProperties.propertyNames();
						while (names.hasMoreElements()) {
							String pName = (String)names.nextElement();
								metaData.put(pName, mProperties.get(pName));
						}
						result.setMetaData(metaData);

					} else {
						if (megLogger.isDebug()) {
							megLogger.logDebug("MEGStorageServiceImpl.getDocumentFromTestStore meta file doesn't exist:" +
									testModeFilesystem + File.separator + dataId + ".meta");
						}
					}
				}
			}
		} catch (IOException ioex) {
			megLogger.logException("MEGStorageServiceImpl.getDocumentFromTestStore throws IOException ", ioex);
			throw ioex;
		} catch (SQLException sqlex) {
			megLogger.logException("MEGStorageServiceImpl.getDocumentFromTestStore throws SQLException ", sqlex);
			throw sqlex;
		}

		return result;
	}

	/**
	 * A missing file throws MEGStorageException rather than being ignored, so deleting the same id
	 * twice fails the second time.
	 */
	private void deleteDocument( String dataId)
	throws MEGStorageException
	{
		if (testModeFilesystem != null) {
			File data = new File(testModeFilesystem + File.separator + dataId);

			if (!data.exists()) {
				if (megLogger.isDebug()) {
					megLogger.logDebug("MEGStorageServiceImpl.deleteDocument file doesn't exist:" + testModeFilesystem + File.separator + dataId);
				}
				throw new MEGStorageException ("MEGStorageServiceImpl.deleteDocument data doesn't exist for dataId:"+dataId);
			}
			data.delete();
		}

	}

	/**
	 * Writes the stream to fileDir/dataId in 10240-byte chunks, then writes each metadata entry's
	 * toString value into fileDir/dataId.meta in properties format. The data file is closed before
	 * the metadata is written, and the close in finally covers paths that exit early.
	 */
	private void writeToTestStoreFile(InputStream inputStream, String dataId, Map<String, Object> metaData, String fileDir)throws IOException

	{
		FileOutputStream streamOut = null;

		try
		{
			if (fileDir != null) {
				File data = new File(fileDir + File.separator + dataId);

				streamOut = new FileOutputStream(data);
				int bytesRead = 0;
				int buffSize = 1024 * 10;
				byte[] buf = new byte[buffSize];

				while ((bytesRead = inputStream.read(buf, 0, buf.length)) != -1) {
					streamOut.write(buf, 0, bytesRead);
				}
				streamOut.close();

				if (metaData != null) {
					File metaFile = new File(fileDir + File.separator + dataId + ".meta");
					FileOutputStream mOut = new FileOutputStream(metaFile);
					Properties mProps = new Properties();
					Iterator it=metaData.keySet().iterator();
					while(it.hasNext())
					{
						String key = (String)it.next();
						// Values are flattened to text here, which is why reads return strings
						// instead of the original objects.
						mProps.setProperty(key, metaData.get(key).toString());
					}
					try {
						mProps.store(mOut, "Meta Data for " + dataId);
					} finally {
						mOut.close();
					}
				}

			}
		}
		finally
		{
			if (streamOut != null) {
				streamOut.close();
			}
		}
	}
}
