package com.ibm.b2b.services.megstorage;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * IStorageService acts as a facade for adata persistent layer,
 *  clients can persist, retrieve and remove unstructured documents and also documents described by metadata
 * 
 */
public interface IStorageService {

	// *** DEFAULT STORAGE PROPERTIES
	public static final String STORAGE_ADAPTER_NAME = "adapterName"; 
	/**
	 * Keys in the Properties passed as config. Workflow parameters with these names can override
	 * the adapter's configured bucket values.
	 */
	public static final String STORAGE_BUCKET_NAME = "bucketName";
	public static final String STORAGE_BUCKET_BASEFILEPATH = "bucketBaseFilePath";
	
	public static final String STORAGE_SERVICE_NAME = "serviceName";
	
	/**
	 * Keystore password and alias are carried in the same config Properties as the other storage
	 * settings.
	 */
	public static final String STORAGE_KEYSTORE_PASSWORD = "password";
	public static final String STORAGE_KEYSTORE_ALIAS = "keyStoreAlias";
	

    /**
     * Persists a document (and optionally its metadata) to storage. 
     * 
     * @param content
     * @param config
     * @return
     */
	public String putData (InputStream content, Properties config) throws MEGStorageException;

	/**
	 * Same as the two-argument form but also stores metadata; the returned string is the data
	 * handle used by get, update and delete.
	 */
	public String putData (InputStream content, Properties config, Map<String, Object> documentMetaData) throws MEGStorageException;
    

    /**
     * get Document and Metadata for particular data handle (dataId) from Storage.
     * 
     * @param dataId
     * @param config
     * @param needMetaData
     * @return
     */
    public MEGSIData getData(String dataId, Properties config) throws MEGStorageException;
    /**
     * When needMetaData is false, only the document is requested.
     */
    public MEGSIData getData(String dataId, Properties config, boolean needMetaData) throws MEGStorageException;
    
    /**
     * Retrieves metadata for particular data handle (dataId).
     *  
     * @param dataId
     * @param config
     * @return
     */
	public Map<String, Object> getMetaData (String dataId, Properties config) throws MEGStorageException;
	
	/**
	 * Updates metadata for particular data handle (dataId).
	 * 
	 * @param dataId
	 * @param config
	 * @param metaData
	 */
	public void updateMetaData(String dataId, Properties config, Map<String, Object> metaData) throws MEGStorageException;
	


    /**
     * Deletes document from Storage for particular data handle (dataId). 
     * 
     * @param dataId
     * @param config
     */
    public void deleteData (String dataId, Properties config) throws MEGStorageException;

    
    /**
     * Start storage adapter
     * 
     * @param adapterName
     */
    public void startAdapter (String adapterName) throws MEGStorageException;
    
    
    /**
     * Stop storage adapter
     * 
     * @param adapterName
     */
    public void stopAdapter (String adapterName) throws MEGStorageException;



}
