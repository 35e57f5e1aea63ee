/*
 * Holds the storage server settings in protected fields. They are filled either all at once by the
 * public constructor or field by field by a subclass through the protected no-argument
 * constructor. The getters return the fields as stored. getStoreConfiguration flattens them into a
 * string-keyed map for the store layer. That map holds some values as strings and others as boxed
 * numbers or booleans, and it adds some keys only when a flag is on.
 */
package com.ibm.b2b.storage.server.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.DivulgeBlobsAtType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageServerConfigurationImpl implements StorageServerConfiguration {
	
	protected String bucketName;
	/**
	 * Not set by the public constructor, so objects built that way always report "" from
	 * getContextPath().
	 */
	protected String contextPath;
	protected List<String> allowedPorts;
	protected String baseFilePath ;
	protected int bufferSize;
	protected String serviceName;
	protected List<Integer> retiredVariantIds;
	protected boolean encryptionFlag;
	protected String encryptionAlgo;
	protected int encryptionKeySize;
	protected boolean storeWithMD5Always;
	protected int maximumLifespanInDays;
	protected int asyncThreadMax;
	protected boolean retired;
	protected boolean syncWrites;
	protected String metadataType;
	/**
	 * Expected to hold a DivulgeBlobsAtType constant name; getStoreConfiguration compares it
	 * against CREATION_TIME.name().
	 */
	protected String divulgeBlobsAt;
	protected String divulgeBlobsInto;
	protected boolean compressionFlag;
	protected String compressionLevel;

	/**
	 * Stores every argument unchanged, with no defaulting or checks. Encryption and compression
	 * settings are taken as given, so a caller can pass encryptionFlag true with a null algorithm.
	 */
	public StorageServerConfigurationImpl(String bucketName, List<String> allowedPorts,
										  String baseFilePath, int bufferSize, boolean encryptionFlag, String encryptionAlgo, 
										  int encryptionKeySize, boolean storeWithMD5Always, int maximumLifespanInDays, String serviceName, List<Integer> retiredVariantIds,
										  int asyncThreadMax, boolean retired, boolean syncWrites, String metadataType, String divulgeBlobsAt, String divulgeBlobsInto, boolean compressionEnabled, String compressionLevel) {
		this.bucketName = bucketName;
		this.allowedPorts = allowedPorts;
		this.baseFilePath = baseFilePath;
		this.bufferSize = bufferSize;
		this.encryptionFlag = encryptionFlag;
		this.encryptionAlgo = encryptionAlgo;
		this.encryptionKeySize = encryptionKeySize;
		this.storeWithMD5Always = storeWithMD5Always;
		this.maximumLifespanInDays = maximumLifespanInDays;
		this.serviceName = serviceName;
		this.retiredVariantIds = retiredVariantIds;
		this.asyncThreadMax = asyncThreadMax;
		this.retired = retired;
		this.syncWrites = syncWrites;
		this.metadataType = metadataType;
		this.divulgeBlobsAt = divulgeBlobsAt;
		this.divulgeBlobsInto = divulgeBlobsInto;
		this.compressionFlag = compressionEnabled;
		this.compressionLevel = compressionLevel;
	}

	// For use by subclasses
	protected StorageServerConfigurationImpl() {
		
	}
	
	/**
	 * Returns null for "", and otherwise casts to String. A null argument returns null, and a
	 * non-String argument throws ClassCastException.
	 */
	protected String nullIfEmpty(Object o) {
		return "".equals(o) ? null : (String)o;
	}

	@Override
	public String getBucketName() {
		return bucketName;
	}

	@Override
	public List<String> getAllowedPorts() {
		return allowedPorts;
	}

	@Override
	public String getBaseFilePath() {
		return baseFilePath;
	}

	@Override
	public int getBufferSize() {
		return bufferSize;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public List<Integer> getRetiredVariantIds() {
		return retiredVariantIds;
	}

	@Override
	public boolean getEncryptionFlag() {
		return encryptionFlag;
	}

	@Override
	public String getEncryptionAlgo() {
		return encryptionAlgo;
	}

	@Override
	public int getEncryptionKeySize() {
		return encryptionKeySize;
	}

	@Override
	public boolean getStoreWithMD5Always() {
		return storeWithMD5Always;
	}

	@Override
	public int getMaximumLifespanInDays() {
		return maximumLifespanInDays;
	}

	@Override
	public int getAsyncThreadMax() {
		return asyncThreadMax;
	}
	
	@Override
	public String getContextPath() {
		// Empty string when no context path is set
		return (contextPath == null ? "" : contextPath) ;
	}
	

	@Override
	public boolean isRetired() {
		return retired;
	}

	@Override
	public boolean isSyncWrites() {
		return syncWrites;
	}
	
	@Override
	public String getMetadataType() {
		return metadataType;
	}

	@Override
	public Map<String, Object> getStoreConfiguration() {
		// A new HashMap is built on each call, so changes a caller makes to it do not reach these
		// fields.
		Map<String, Object> config = new HashMap<>();
		config.put("bucketName", bucketName);
		config.put("serviceName", serviceName);
		config.put("baseFilePath", baseFilePath);
		config.put("bufferSize", bufferSize);
		// encryptionFlag, storeWithMD5Always and enableCompression are put as the strings
		// "true"/"false", while bufferSize, retired, syncWrites and the other numbers are boxed
		// Integer or Boolean. Readers of the map must expect the matching type for each key.
		config.put("encryptionFlag", String.valueOf(getEncryptionFlag()));
		// encryptionAlgorithm and encryptionKeySize are present only when encryption is on, so
		// readers must treat a missing key as "encryption off".
		if(getEncryptionFlag()) {
			config.put("encryptionAlgorithm", encryptionAlgo);
			config.put("encryptionKeySize", encryptionKeySize);
		}
		config.put("storeWithMD5Always", String.valueOf(storeWithMD5Always));
		config.put("maximumLifespanInDays", maximumLifespanInDays);
		config.put("asyncThreadMax", asyncThreadMax);
		config.put("retired", retired);
		config.put("syncWrites", syncWrites);
		// The key is spelled "metaDataType" and is left out entirely when metadataType is null.
		if(metadataType != null) {
			config.put("metaDataType", metadataType);
		}
		// Both divulge keys are added only for CREATION_TIME; for NEVER, null or any other value,
		// neither key is present and divulgeBlobsInto is not passed on.
		if(DivulgeBlobsAtType.CREATION_TIME.name().equals(this.divulgeBlobsAt)) {
			config.put("divulgeBlobsAtCreationTime", true);
			config.put("divulgeBlobsInto", this.divulgeBlobsInto);
		}
		config.put("enableCompression", String.valueOf(getCompressionFlag()));
		// compressionLevel is added only when compression is on, so a level stored while
		// compression is off never reaches the map.
		if(getCompressionFlag()) {
			config.put("compressionLevel", compressionLevel);
		}
		return config;
	}
	
	@Override
	public String getDivulgeBlobsAt() {
		return this.divulgeBlobsAt;
	}
	
	@Override
	public String divulgeBlobsInto() {
		return this.divulgeBlobsInto;
	}
	
	@Override
	public String toString() {
		StringBuilder toStringSB = new StringBuilder();
		
		toStringSB.append("StorageServerConfigurationImpl [");
        
        toStringSB.append("bucketName=") .append(bucketName) .append(", ");
        
        toStringSB.append("contextPath=") .append(contextPath) .append(", ");
        
        toStringSB.append("allowedPorts=") .append(allowedPorts) .append(", ");
        
        toStringSB.append("baseFilePath=") .append(baseFilePath) .append(", ");
        
        toStringSB.append("bufferSize=") .append(bufferSize) .append(", ");
        
        toStringSB.append("serviceName=") .append(serviceName) .append(", ");
        
        toStringSB.append("retiredVariantIds=") .append(retiredVariantIds) .append(", ");

        toStringSB.append("encryptionFlag=") .append(encryptionFlag) .append(", ");
        
        toStringSB.append("encryptionAlgo=") .append(encryptionAlgo) .append(", ");
        
        toStringSB.append("encryptionKeySize=") .append(encryptionKeySize) .append(", ");
        
        toStringSB.append("storeWithMD5Always=") .append(storeWithMD5Always) .append(", ");
        
        toStringSB.append("maximumLifespanInDays=") .append(maximumLifespanInDays) .append(", ");
        
        toStringSB.append("asyncThreadMax=") .append(asyncThreadMax) .append(", ");
        
        toStringSB.append("retired=") .append(retired) .append(", ");
        
        toStringSB.append("syncWrites=") .append(syncWrites) .append(", ");
        
        toStringSB.append("metadataType=") .append(metadataType) .append(", ");
        
        toStringSB.append("divulgeBlobsAt=") .append(divulgeBlobsAt) .append(", ");
        
        toStringSB.append("divulgeBlobsInto=") .append(divulgeBlobsInto) .append(", ");
        
        toStringSB.append("compressionFlag=") .append(compressionFlag) .append(", ");
        
        toStringSB.append("compressionLevel=") .append(compressionLevel) .append("]");

		return toStringSB.toString();
	}
	
	@Override
	public boolean getCompressionFlag() {
		return compressionFlag;
	}
	
	@Override
	public String getCompressionLevel() {
		return compressionLevel;
	}
}
