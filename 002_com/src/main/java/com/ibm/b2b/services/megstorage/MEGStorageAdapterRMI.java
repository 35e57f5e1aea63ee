/*
 * Declares the remote calls MEGStorageAdapter makes on the deployed storage adapter. These store a
 * document with optional metadata and return its data id, fetch the document and/or metadata,
 * update metadata, and delete by id. Each takes the caller's Properties config.
 */
package com.ibm.b2b.services.megstorage;

import com.obbenor.woodstock.services.IAdapterRMI;
import com.obbenor.woodstock.workflow.Document;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

/**
 * MEGStorageAdapterRMI -  remote interface of the storage adapter. 
 * 
 */
public interface MEGStorageAdapterRMI  extends IAdapterRMI {

	public String putData (Document content, Properties config, Map<String, Object> documentMetaData) throws RemoteException;
    
    
    public MEGSIData getData(String dataId, Properties config) throws RemoteException;

    /**
     * The flag chooses whether metadata is fetched too; MEGStorageAdapter passes false only for
     * getDataOnly.
     */
    public MEGSIData getData(String dataId, Properties config, boolean needMetaData) throws RemoteException;
    
    public Map<String, Object> getMetaData (String dataId, Properties config) throws RemoteException;
	
	public void updateMetaData(String dataId, Properties config, Map<String, Object> documentMetaData) throws RemoteException;
	
    public void deleteData (String dataId, Properties config) throws RemoteException;

}
