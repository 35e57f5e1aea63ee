/*
 * Implements the storage service by routing each put, get, metadata and delete request either to a
 * pluggable Store or, in test mode, to plain files in a directory taken from the "osgi"
 * properties. Test mode is chosen per call from the caller's Properties. Otherwise the Properties
 * are used as the key to find or create a StoreContext, which is cached across calls in a static
 * concurrent map. Data read back from the Store is copied into a workflow Document and returned
 * inside a MEGSIData, with content type, size and optionally the metadata map attached. Adapter
 * start and stop only start or stop the directory watcher of the shared store context manager.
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

	// When PARM_TESTMODE is "true", data is read from and written to the
	// directory set in the osgi properties
	private static final String PARM_TESTMODE = "TestMode";
	/**
	 * Test-mode reads multiply this by the requested block count to size their copy buffer, so 10
	 * blocks give 10 * 1024 = 10240 bytes.
	 */
	private static final int DATA_BLOCK_SIZE = 1024;
	/**
	 * Stays null when the "osgi" properties lack "osgi.storage.testmode.filesystem". Test-mode
	 * writes then store nothing, and test-mode reads return null.
	 */
	private static String testModeFilesystem = null;
	private static Hashtable testModeData = new Hashtable();
	private static final int DEFAULT_NUMBER_BLOCKS = 10; // Default number of
															// data blocks;
	private static final String PARM_DELIM = "_";
	private static Logger megLogger = Utils.getMEGLogger();

	// Buffer size for data to be written to the Document
	private static int writeBufferSize = 10240;

	/**
	 * @GuardedBy storageContextMap
	 */
	private static ConcurrentMap<Properties, StoreContext> storageContextMap = new ConcurrentHashMap();

	static {
		// Runs once per class load, so a later change to the property is not seen until the class
		// is reloaded.
		Properties osgiProps = Manager.getProperties("osgi");
		testModeFilesystem = osgiProps.getProperty("osgi.storage.testmode.filesystem");
	}

	@Override
	public void startAdapter(String adapterName) throws MEGStorageException {
		// A null adapter name is ignored silently rather than rejected.
		if (adapterName != null) {
			MEGStoreContextManager storeContextMgr = MEGStoreContextManager.getInstance();
			try {
				ServicesControllerImpl sci = ServicesControllerImpl.getInstance();
				Properties prop = sci.getAdapterProperties(adapterName);
				// Adds the adapter name to the properties handed to the watcher, so the watcher
				// can be found by name when stopAdapter is called.
				prop.setProperty("adapterName", adapterName);
				storeContextMgr.startDirectoryWatcher(prop);
			} catch (Exception ex) {
				// Any failure while looking up properties or starting the watcher is logged and
				// swallowed, so callers never see it through the declared MEGStorageException.
				megLogger.logException("MEGStorageServiceImpl.startAdapter caught Exception.", ex);
			}
		}
	}

	@Override
	public void stopAdapter(String adapterName) throws MEGStorageException {
		MEGStoreContextManager storeContextMgr = MEGStoreContextManager.getInstance();
		storeContextMgr.stopDirectoryWatcher(adapterName);
	}

	/**
	 * @param inputStream
	 * @param prop
	 * @return id of the stored data
	 * @throws MEGStorageException
	 */
	@Override
	public String putData(InputStream inputStream, Properties prop) throws MEGStorageException {
		return this.putData(inputStream, prop, null);
	}

	/**
	 * @param inputStream
	 * @param prop
	 * @param metaData
	 * @return id of the stored data
	 * @throws MEGStorageException
	 */
	@Override
	public String putData(InputStream inputStream, Properties prop, Map<String, Object> metaData)
			throws MEGStorageException {

		String dataId = null;
		StoreContext storeContext = null;
		try {
			// In test mode no StoreContext is obtained, so the finally block has nothing to close.
			if (isTestModeOn(prop)) {
				megLogger.log("MEGStorageServiceImpl.putData in testMode. Using filesystem:" + testModeFilesystem);
				// Test mode makes its own id, a random UUID string that also becomes the file name
				// in the test directory.
				dataId = UUID.randomUUID().toString();
				writeToTestStoreFile(inputStream, dataId, metaData, testModeFilesystem);
			} else {
				storeContext = getStoreContext(prop);
				Store store = storeContext.getStore();
				if (megLogger.isDebug()) {
					megLogger.logDebug("MEGStorageServiceImpl.putData build data");
				}
				DataBuilder dBlder = store.dataBuilder();
				// An empty metadata map is treated like null, so the builder gets no metadata call
				// at all.
				if (metaData != null && metaData.size() > 0) {
					dBlder.metadata(metaData);
					if (megLogger.isDebug()) {
						megLogger.logDebug("MEGStorageServiceImpl.putData with metadata:" + metaData.toString());
					}
				}
				// The builder takes the caller's stream as the value. This method does not close
				// that stream.
				Data data = dBlder.value(inputStream).build();
				dataId = store.putData(data);
			}

		} catch (StoreException ex) {
			megLogger.logException("MEGStorageServiceImpl.putData caught StoreException.", ex);
			// StoreException is turned into a MEGStorageException whose message is the full stack
			// trace text. IOException instead keeps its message and cause.
			throw new MEGStorageException(Utils.getStackTrace(ex));
		} catch (IOException ioex) {
			megLogger.logException("MEGStorageServiceImpl.putData caught IOException.", ioex);
			throw new MEGStorageException(ioex.getMessage(), ioex);
		} finally {
			if (storeContext != null) {
				storeContext.close();
			}
		}
		return dataId;
	}

	/**
	 * Retrieves Data without its metadata
	 * 
	 * @param dataId
	 * @param prop
	 * @return data read as MEGSIData
	 * @throws MEGStorageException
	 */
	@Override
	public MEGSIData getData(String dataId, Properties prop) throws MEGStorageException {
		return this.getData(dataId, prop, false);
	}

	/**
	 * Retrieves Data and optionally its MetaData
	 * 
	 * @param dataId
	 * @param prop
	 * @param needMetaData
	 * @return data read as MEGSIData
	 * @throws MEGStorageException
	 */
	@Override
	public MEGSIData getData(String dataId, Properties prop, boolean needMetaData) throws MEGStorageException {

		// The two messages differ only in the public method they name, based on whether metadata
		// was asked for.
		if (dataId == null) {
			if (needMetaData) {
				throw new IllegalArgumentException("Required parameter dataId is missing for getData. ");
			} else {
				throw new IllegalArgumentException("Required parameter dataId is missing for getDataOnly. ");
			}
		}

		StoreContext storeContext = null;
		MEGSIData result = new MEGSIData();
		InputStream is = null;
		try {

			if (isTestModeOn(prop)) {
				megLogger.log("MEGStorageServiceImpl.getData in testMode. Using filesystem:" + testModeFilesystem);
				// This replaces the pre-built result and can return null when no test directory is
				// configured.
				result = getDocumentFromTestStore(dataId, DEFAULT_NUMBER_BLOCKS, needMetaData);
			} else {
				storeContext = getStoreContext(prop);
				Store store = storeContext.getStore();
				if (megLogger.isDebug()) {
					megLogger.logDebug("MEGStorageServiceImpl.getData dataId=" + dataId);
				}

				// The store's reply is checked for null below, and a null reply becomes a
				// MEGStorageException rather than an empty result.
				Data retrievedData = store.getData(dataId);

				if (retrievedData == null) {
					if (megLogger.isDebug()) {
						megLogger.logDebug("MEGStorageServiceImpl.getData retrievedData is null");
					}
					throw new MEGStorageException("Retrieved Data is null");
				} else {
					is = retrievedData.getValue();
					// The whole value is copied into the Document before the stream is closed in
					// finally, so the Document does not depend on the store stream later.
					Document doc = writeDataToDocument(is, writeBufferSize);
					result.setDocument(doc);

					// Content type and size are copied onto the Document whenever metadata exists,
					// even when needMetaData is false. Only the map itself depends on that flag.
					if (retrievedData.getMetaData() != null) {
						if (megLogger.isDebug()) {
							megLogger.logDebug("MEGStorageServiceImpl.getData for config=" + Utils.dumpConfig(prop));
						}
						MetaData mData = retrievedData.getMetaData();

						if (mData != null) {
							if (mData.getContentType() != null) {
								doc.setContentType(mData.getContentType());
							}
							doc.setSize(mData.getSize());

							if (needMetaData) {
								result.setMetaData(mData.asMap());
								if (megLogger.isDebug() && mData != null) {
									megLogger.logDebug(
											"MEGStorageServiceImpl.getData for dataId=" + dataId + " metaData="
													+ mData.toString());
								}
							}
						}
					}

				}
			}
		} catch (StoreException ex) {
			megLogger.logException(
					"MEGStorageServiceImpl.getData caught StoreException. Check passphrase match and/or storage location",
					ex);
			// The logged hint about passphrase and location comes from this catch. The exception
			// thrown to the caller carries only the stack trace text.
			throw new MEGStorageException(Utils.getStackTrace(ex));
		} catch (IOException ioex) {
			megLogger.logException("MEGStorageServiceImpl.getData caught IOException.", ioex);
			throw new MEGStorageException(ioex.getMessage(), ioex);
		} catch (SQLException sqlex) {
			megLogger.logException("MEGStorageServiceImpl.getData caught SQLException.", sqlex);
			throw new MEGStorageException(sqlex.getMessage(), sqlex);
		} finally {
			if (storeContext != null) {
				storeContext.close();
			}
			// The context is closed before the input stream. A failure to close the stream
			// replaces any result or earlier exception with a new MEGStorageException.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ioex) {
				megLogger.logException("MEGStorageServiceImpl.getData caught IOException.", ioex);
				throw new MEGStorageException(ioex.getMessage(), ioex);
			}
		}

		return result;
	}

	/**
	 * @param dataId
	 * @param prop
	 * @return metadata of the stored data
	 */
	@Override
	public Map<String, Object> getMetaData(String dataId, Properties prop) throws MEGStorageException {
		Map<String, Object> metaData = null;

		if (dataId == null) {
			new IllegalArgumentException("Required parameter dataId is missingi for getMetaData.");
		}

		StoreContext storeContext = null;
		try {
			// The test-mode lookup reads the data file too, so a missing data file throws even
			// when only metadata is wanted.
			if (isTestModeOn(prop)) {
				megLogger.log("MEGStorageServiceImpl.getData in testMode. Using filesystem:" + testModeFilesystem);
				MEGSIData result = getDocumentFromTestStore(dataId, DEFAULT_NUMBER_BLOCKS, true);
				// A null result (no test directory) or a missing ".meta" file leaves metaData
				// null, and null is returned.
				if (result != null) {
					metaData = result.getMetaData();
				}
			} else {
				storeContext = getStoreContext(prop);
				Store store = storeContext.getStore();
				if (megLogger.isDebug()) {
					megLogger.logDebug("MEGStorageServiceImpl.getData dataId=" + dataId);
				}

				Data retrievedData = store.getData(dataId);

				// Unlike getData, missing metadata on a found record is treated the same as a
				// missing record and throws.
				if (retrievedData == null || retrievedData.getMetaData() == null) {
					if (megLogger.isDebug()) {
						megLogger.logDebug("MEGStorageServiceImpl.getData retrievedData is null");
					}
					throw new MEGStorageException("Retrieved Data is null");
				} else {
					metaData = retrievedData.getMetaData().asMap();
				}
			}
		} catch (StoreException ex) {
			megLogger.logException("MEGStorageServiceImpl.getData caught StoreException.", ex);
			throw new MEGStorageException(Utils.getStackTrace(ex));
		} catch (IOException ioex) {
			megLogger.logException("MEGStorageServiceImpl.getData caught IOException.", ioex);
			throw new MEGStorageException(ioex.getMessage(), ioex);
		} catch (SQLException sqlex) {
			megLogger.logException("MEGStorageServiceImpl.getData caught SQLException.", sqlex);
			throw new MEGStorageException(sqlex.getMessage(), sqlex);
		} finally {
			if (storeContext != null) {
				storeContext.close();
			}
		}

		return metaData;
	}

	@Override
	public void updateMetaData(String dataId, Properties prop, Map<String, Object> newMetaData)
			throws MEGStorageException {
	}

	@Override
	public void deleteData(String dataId, Properties prop) throws MEGStorageException {
		if (dataId == null) {
			new IllegalArgumentException("Required parameter dataId is missing for deleteData");
		}
		StoreContext storeContext = null;
		try {
			if (isTestModeOn(prop)) {
				megLogger.log("MEGStorageServiceImpl.deleteData in testMode. Using filesystem:" + testModeFilesystem);
				// Throws when the data file is missing, which matches how test-mode reads fail.
				deleteDocument(dataId);
			} else {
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
			if (storeContext != null) {
				storeContext.close();
			}
		}
	}

	/**
	 * @GuardedBy storageContextMap
	 * @param config
	 * @return storageContext
	 * @throws StoreException
	 */
	private StoreContext getStoreContext(Properties config) throws StoreException, MEGStorageException {
		// The lookup matches Properties by content through Hashtable equality, so two distinct but
		// equal Properties objects share one cached context.
		StoreContext storageContext = storageContextMap.get(config);
		if (storageContext == null) {
			// Double-checked creation: the second lookup inside the lock stops two threads that
			// both missed the first lookup from each asking the manager for a context.
			synchronized (storageContextMap) {
				storageContext = storageContextMap.get(config);
				if (storageContext == null) {
					StoreContextFactory storeContextFactory = null;
					MEGStoreContextManager storeContextMgr = MEGStoreContextManager.getInstance();
					storageContext = storeContextMgr.getStoreContext(config);
					// Writes to the map happen only inside the lock, so putIfAbsent always inserts
					// here and the returned context is the one that was cached.
					storageContextMap.putIfAbsent(config, storageContext);
				}
			}
		}
		return storageContext;
	}

	private String getHost(String name) {
		// For "db_5432" the index is 2 and the host is "db". A name with no "_" or starting with
		// "_" yields an empty host.
		int idx = name.indexOf(PARM_DELIM);
		String host = "";
		if (idx > 0) {
			host = name.substring(0, idx);
		}
		return host;
	}

	private String getPort(String name) {
		int idx = name.indexOf(PARM_DELIM);
		// For "db_5432" the port is "5432". Without a usable "_" the port defaults to the string
		// "0". Anything after the first "_" is kept, so "a_b_c" gives "b_c".
		String port = "0";
		if (idx > 0) {
			port = name.substring(idx + 1);
		}
		return port;
	}

	/**
	 * @param inputStream
	 * @param buffSize
	 * @return Document holding the stream's data
	 * @throws IOException
	 * @throws SQLException
	 */
	private Document writeDataToDocument(InputStream inputStream, int buffSize) throws IOException, SQLException {
		Document doc = new Document();
		DocumentOutputStream stream = null;
		try {
			if (inputStream != null) {
				if (doc != null) {
					stream = doc.getOutputStream();
					// A buffer size of zero falls back to the same 10240 default as
					// writeBufferSize. A negative size would fail in the array allocation.
					if (buffSize == 0)
						buffSize = 10240;
					byte[] buf = new byte[buffSize];
					int bytesRead = 0;
					// Reads until end of stream. With a null input stream the loop never runs and
					// an empty Document is returned.
					while ((bytesRead = inputStream.read(buf, 0, buf.length)) != -1) {
						stream.write(buf, 0, bytesRead);
					}
				}
			}

		} finally {
			// Closing the Document output stream in finally runs even when a read fails part way.
			// The input stream is left for the caller to close.
			if (stream != null) {
				stream.close();
			}
		}
		return doc;
	}

	private boolean isTestModeOn(Properties props) {
		// Test mode is on only when "TestMode" maps to a String equal to "true" ignoring case, so
		// "TRUE" enables it and "yes" does not. A non-String value makes the cast throw
		// ClassCastException.
		boolean mode = false;
		if (props != null) {
			if (props.get(PARM_TESTMODE) != null) {
				if (((String) props.get(PARM_TESTMODE)).equalsIgnoreCase("true")) {
					mode = true;
				}
			}
		}
		return mode;
	}

	/**
	 * Reads data, and optionally its ".meta" file, from the test filesystem
	 * 
	 * @param dataId
	 * @param numBlocks
	 * @param needMetaData
	 * @return data read as MEGSIData, or null if no test filesystem is set
	 * @throws IOException
	 * @throws SQLException
	 * @throws MEGStorageException
	 */
	private MEGSIData getDocumentFromTestStore(String dataId, int numBlocks, boolean needMetaData) throws IOException,
			SQLException, MEGStorageException {

		MEGSIData result = null;

		try {
			// Without a configured directory the method skips all file access and returns null
			// instead of throwing.
			if (testModeFilesystem != null) {
				result = new MEGSIData();
				File data = new File(testModeFilesystem + File.separator + dataId);
				if (!data.exists()) {
					if (megLogger.isDebug()) {
						megLogger.logDebug("MEGStorageServiceImpl.getDocumentFromTestStore file doesn't exist:"
								+ testModeFilesystem + File.separator + dataId);
					}
					throw new MEGStorageException(
							"MEGStorageServiceImpl.getDocumentFromTestStore data doesn't exist for dataId:" + dataId);
				} else {

					FileInputStream streamIn = new FileInputStream(data);
					// The test path sizes its buffer from the block count: DEFAULT_NUMBER_BLOCKS
					// of 10 gives a 10240-byte buffer.
					Document doc = writeDataToDocument(streamIn, numBlocks * DATA_BLOCK_SIZE);
					result.setDocument(doc);
					// The stream is closed only after a successful copy. If the copy throws, this
					// line is skipped.
					streamIn.close();

					if (needMetaData) {
						Map<String, Object> metaData = new HashMap<String, Object>();
						File metaFile = new File(testModeFilesystem + File.separator + dataId + ".meta");
						// A missing ".meta" file is not an error. The result then carries no
						// metadata map at all, not an empty one.
						if (metaFile.exists()) {

							FileInputStream streamIn1 = new FileInputStream(metaFile);
							Properties mProperties = new Properties();
							mProperties.load(streamIn1);
							streamIn1.close();
							Enumeration<?> names = mProperties.propertyNames();
							while (names.hasMoreElements()) {
								String pName = (String) names.nextElement();
								// Values loaded from a properties file are always Strings, so
								// metadata that was written as other types comes back as their
								// toString text.
								metaData.put(pName, mProperties.get(pName));
							}
							result.setMetaData(metaData);
						} else {
							if (megLogger.isDebug()) {
								megLogger.logDebug("MEGStorageServiceImpl.getDocumentFromTestStore meta file doesn't exist:"
										+ testModeFilesystem + File.separator + dataId + ".meta");
							}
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
	 * @param dataId
	 * @throws MEGStorageException
	 */
	private void deleteDocument(String dataId) throws MEGStorageException {
		// ToDO delete metadata file (if it exists)
		if (testModeFilesystem != null) {
			File data = new File(testModeFilesystem + File.separator + dataId);
			if (!data.exists()) {
				if (megLogger.isDebug()) {
					megLogger.logDebug("MEGStorageServiceImpl.deleteDocument file doesn't exist:" + testModeFilesystem
							+ File.separator + dataId);
				}
				throw new MEGStorageException(
						"MEGStorageServiceImpl.deleteDocument data doesn't exist for dataId:" + dataId);
			} else {
				data.delete();
			}
		}

	}

	/**
	 * @param inputStream
	 * @param dataId
	 * @param metaData
	 * @param fileDir
	 * @throws IOException
	 */
	private void writeToTestStoreFile(InputStream inputStream, String dataId, Map<String, Object> metaData,
			String fileDir) throws IOException {
		FileOutputStream streamOut = null;
		try {
			// With no directory nothing is written, yet putData still returns the UUID it
			// generated.
			if (fileDir != null) {
				File data = new File(fileDir + File.separator + dataId);
				// An existing file with the same id is overwritten, though UUID ids make a clash
				// unlikely.
				streamOut = new FileOutputStream(data);

				int buffSize = 10240;
				byte[] buf = new byte[buffSize];
				int bytesRead = 0;
				while ((bytesRead = inputStream.read(buf, 0, buf.length)) != -1) {
					streamOut.write(buf, 0, bytesRead);
				}
				streamOut.close();

				// Metadata is written only when a map is given. An empty map still creates a
				// ".meta" file holding just the comment header.
				if (metaData != null) {
					File metaFile = new File(fileDir + File.separator + dataId + ".meta");
					FileOutputStream mOut = new FileOutputStream(metaFile);
					Properties mProps = new Properties();
					Iterator it = metaData.keySet().iterator();
					String key = null;
					while (it.hasNext()) {
						key = (String) it.next();
						// Each value is stored through toString, so a null value in the map throws
						// NullPointerException after the data file has already been written.
						mProps.setProperty(key, metaData.get(key).toString());
					}
					try {
						mProps.store(mOut, "Meta Data for " + dataId);
					} finally {
						mOut.close();
					}
				}

			}
		} finally {
			// This close repeats the one after the copy loop. It matters only when the copy fails,
			// so the file handle is still released.
			if (streamOut != null) {
				streamOut.close();
			}
		}
	}

}
