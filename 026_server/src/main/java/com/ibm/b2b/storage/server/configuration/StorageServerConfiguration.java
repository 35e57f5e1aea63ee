/*
 * Read-only view of one storage server's settings: the bucket and service identity, the listening
 * ports and context path, I/O and retention limits, encryption, compression and blob-divulging
 * options, and a flattened map form for the store.
 */
package com.ibm.b2b.storage.server.configuration;

import java.util.List;
import java.util.Map;

public interface StorageServerConfiguration {
	
	String getContextPath();
	
	List<String> getAllowedPorts();
	
	String getBucketName();
	
	String getBaseFilePath();
	
	int getBufferSize();
	
	String getServiceName();
	
	List<Integer> getRetiredVariantIds();
	
	boolean getEncryptionFlag();
	
	String getEncryptionAlgo();
	
	int getEncryptionKeySize();
	
	boolean getStoreWithMD5Always();
	
	int getMaximumLifespanInDays();
	
	int getAsyncThreadMax();
	
	Map<String, Object> getStoreConfiguration();
	
	boolean isRetired();
	
	boolean isSyncWrites();
	
	String getMetadataType();
	
	String getDivulgeBlobsAt();
	
	String divulgeBlobsInto();
	
	boolean getCompressionFlag();
	
	String getCompressionLevel();
}
