/*
 * Remote contract for storing a document with metadata and later reading that metadata back by the
 * id that storage returns. Storage settings travel with each call.
 */
package com.ibm.b2b.services.businessdoc;

import com.obbenor.woodstock.services.IAdapterRMI;
import com.obbenor.woodstock.workflow.Document;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

public interface BDOStorageRMI extends IAdapterRMI {
	/**
	 * The returned id is the key that getMetaData takes.
	 */
	public String putData(Document doc, Properties p, Map<String, Object> metaData) throws RemoteException;
	public Map<String, Object> getMetaData(String dataId, Properties p) throws RemoteException;
}
