/*
 * Builds the storage server's settings from an XML-bound StorageServerConfig and can also turn any
 * StorageServerConfiguration back into one. The constructor copies each XML field into the
 * protected fields of the parent class, replacing absent or -1 numbers and absent booleans with
 * fixed defaults. It calls the bucket MD5 check before any of those defaults are applied.
 * createStorageServerConfig runs the other way and fills a new StorageServerConfig from the
 * getters. It uses the same fallback numbers and the enum conversions that match how the
 * constructor stored divulgeBlobsAt and metadataType.
 */
package com.ibm.b2b.storage.server.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.CompressionLevelType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.DivulgeBlobsAtType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.EncryptionAtRestType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;

import java.math.BigInteger;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StorageServerConfigurableServiceConfigurationImpl extends StorageServerConfigurationImpl implements StorageServerConfiguration{

	/**
	 * Prefix for contextPath; the bucket name is appended directly, so bucket "b1" gives
	 * "/api/v1/b2b/storage/b1".
	 */
	private static final String BASE_STORAGE_URI = "/api/v1/b2b/storage/";

	public StorageServerConfigurableServiceConfigurationImpl(StorageServerConfig storageServerConfig) throws StoreMD5MismatchException, StoreParseException, StoreIOException {
	    
		bucketName = storageServerConfig.getBucketName();
		serviceName = storageServerConfig.getServiceName();
		allowedPorts = storageServerConfig.getAllowedPorts();
		baseFilePath = storageServerConfig.getBaseFilePath();
		
		// Runs with only the bucket name, service name, ports and base path assigned; any
		// StoreMD5MismatchException, StoreParseException or StoreIOException it throws leaves the
		// constructor without finishing.
		FileSystemStoreContextInitializer.checkBucketXMLMD5Hash(baseFilePath, serviceName);
		
		// -1 marks "not configured", so a missing value and an explicit -1 in the XML both end up
		// as 32 * 1024 = 32768 bytes.
		bufferSize = -1;
		if (storageServerConfig.getBufferSize() != null){
			bufferSize = storageServerConfig.getBufferSize();
		}
		if (bufferSize == -1){
			bufferSize = 32 *1024;
		}
		
		// Same sentinel pattern: absent or -1 gives 30 days.
		maximumLifespanInDays = -1;
		if (storageServerConfig.getMaximumLifespanInDays() != null){
			maximumLifespanInDays = storageServerConfig.getMaximumLifespanInDays();
		}
		if (maximumLifespanInDays == -1){
			maximumLifespanInDays = 30;
		}
		
		retiredVariantIds = storageServerConfig.getRetiredVariantIds();
		
		storeWithMD5Always = false;
		if (storageServerConfig.isStoreWithMD5Always() != null){
			storeWithMD5Always = storageServerConfig.isStoreWithMD5Always();
		}
		
		EncryptionAtRestType encryptionAtRest = storageServerConfig.getEncryptionAtRest();
		// Encryption is on only when both parts are present; an algorithm with no key size gives
		// keySize -1 and encryptionFlag false, and an empty algorithm gives encryptionAlgo null
		// and encryptionFlag false.
		if(encryptionAtRest != null) {
			// Set algo to null if missing or empty
			this.encryptionAlgo = StringUtils.isEmpty(encryptionAtRest.getEncryptionAlgorithm()) ? null : encryptionAtRest.getEncryptionAlgorithm();
			// Set keySize to -1 if missing
			this.encryptionKeySize = (encryptionAtRest.getEncryptionKeySize() == null) ? -1 : encryptionAtRest.getEncryptionKeySize().intValue();
			this.encryptionFlag = (this.encryptionAlgo != null && this.encryptionKeySize != -1);
		} else {
			this.encryptionFlag = false;
		}
		
		// Absent or -1 gives 10 threads.
		asyncThreadMax = -1;
		if (storageServerConfig.getAsyncThreadMax() != null){
			asyncThreadMax = storageServerConfig.getAsyncThreadMax();
		}
		if(asyncThreadMax == -1) {
			asyncThreadMax = 10;
		}
		
		retired = false;
		if (storageServerConfig.isRetired() != null){
			retired = storageServerConfig.isRetired();
		}

		// contextPath is set only when at least one port is listed; otherwise it stays null and
		// getContextPath() returns "".
		if(allowedPorts != null && !allowedPorts.isEmpty()) {
			contextPath = BASE_STORAGE_URI + bucketName;
		}
		
		syncWrites = false;
		if(storageServerConfig.isSyncWrites() != null) {
			syncWrites = storageServerConfig.isSyncWrites();
		}
		
		if(storageServerConfig.getMetadataRepresentation() != null) {
			// Stores the XML value string, which createStorageServerConfig turns back with
			// MetadataRepresentationType.fromValue.
			this.metadataType = storageServerConfig.getMetadataRepresentation().value();
		}
		
		if(storageServerConfig.getDivulgeBlobsAt() != null) {
			// Stores the enum constant name, not its XML value, because getStoreConfiguration
			// compares it with DivulgeBlobsAtType.CREATION_TIME.name() and
			// createStorageServerConfig reads it back with valueOf.
			this.divulgeBlobsAt = storageServerConfig.getDivulgeBlobsAt().name();
		}
		
		this.divulgeBlobsInto = storageServerConfig.getDivulgeBlobsInto();
		
		compressionFlag = false;
		if(storageServerConfig.isEnableCompression() != null) {
			compressionFlag = storageServerConfig.isEnableCompression();
		}
		// The level is read only when compression is enabled; with compression off,
		// compressionLevel keeps its previous value (null when nothing set it).
		if(compressionFlag) {
			compressionLevel = storageServerConfig.getCompressionLevel().value();
		}
	}
	
	public StorageServerConfigurableServiceConfigurationImpl() {
		super();
	}
	
	/**
	 * Reverse of the XML constructor: copies each getter into a new StorageServerConfig, with
	 * fallbacks passed to Utilities.resolveValue that match the constructor's defaults (32 * 1024,
	 * 30, 10). contextPath is not written because the constructor derives it from the bucket name
	 * and ports. The three reaper settings come from the arguments, not from storageConfig, with
	 * fallbacks 4, 7 and 60.
	 */
	public static StorageServerConfig createStorageServerConfig(StorageServerConfiguration storageConfig, int mementoDayCount,
			int acceptableMementoDayRange, int delayTimeInMinutes) {
		StorageServerConfig ssc = new StorageServerConfig();
		ssc.setBucketName(storageConfig.getBucketName());
		ssc.setBaseFilePath(storageConfig.getBaseFilePath());
		ssc.setBufferSize(Utilities.resolveValue(storageConfig.getBufferSize(), 32 * 1024));
		
		// Ports and retired variant ids are added to the lists the StorageServerConfig already
		// holds rather than replacing them; a null source list adds nothing.
		if(storageConfig.getAllowedPorts() != null) {
			ssc.getAllowedPorts().addAll(storageConfig.getAllowedPorts());
		}

		ssc.setMaximumLifespanInDays(Utilities.resolveValue(storageConfig.getMaximumLifespanInDays(), 30));
		ssc.setStoreWithMD5Always(storageConfig.getStoreWithMD5Always());
		
		// The encryption element is written only when the flag is on, so a configuration without
		// encryption produces an XML config with no encryption element, which the constructor
		// reads back as encryptionFlag false.
		if(storageConfig.getEncryptionFlag()) {
			EncryptionAtRestType encryptionAtRest = new EncryptionAtRestType();
			encryptionAtRest.setEncryptionAlgorithm(storageConfig.getEncryptionAlgo());
			encryptionAtRest.setEncryptionKeySize(BigInteger.valueOf(storageConfig.getEncryptionKeySize()));
			ssc.setEncryptionAtRest(encryptionAtRest);
		}
		
		ssc.setServiceName(storageConfig.getServiceName());
		
		List<Integer> retiredVariantIds = storageConfig.getRetiredVariantIds();
		if(retiredVariantIds != null) {
			ssc.getRetiredVariantIds().addAll(retiredVariantIds);
		}
		
		ssc.setReaperMementoDayCount(Utilities.resolveValue(mementoDayCount, 4));
		ssc.setReaperAcceptableMementoDayRange(Utilities.resolveValue(acceptableMementoDayRange, 7));
		ssc.setReaperDelayTimeInMinutes(Utilities.resolveValue(delayTimeInMinutes, 60));
		
		ssc.setAsyncThreadMax(Utilities.resolveValue(storageConfig.getAsyncThreadMax(), 10));
		
		ssc.setRetired(storageConfig.isRetired());
		ssc.setSyncWrites(storageConfig.isSyncWrites());
		ssc.setMetadataRepresentation(MetadataRepresentationType.fromValue(storageConfig.getMetadataType()));
		
		// A null or empty divulgeBlobsAt becomes NEVER; any other string must be an exact
		// DivulgeBlobsAtType constant name, or valueOf throws IllegalArgumentException.
		if(storageConfig.getDivulgeBlobsAt() != null && !storageConfig.getDivulgeBlobsAt().isEmpty()) {
			ssc.setDivulgeBlobsAt(DivulgeBlobsAtType.valueOf(storageConfig.getDivulgeBlobsAt()));
		} else {
			ssc.setDivulgeBlobsAt(DivulgeBlobsAtType.NEVER);
		}
		
		ssc.setDivulgeBlobsInto(storageConfig.divulgeBlobsInto());
		
		// The level is converted with valueOf only when compression is on, so a disabled
		// configuration never needs a valid level.
		if(storageConfig.getCompressionFlag()) {
			ssc.setEnableCompression(true);
			ssc.setCompressionLevel(CompressionLevelType.valueOf(storageConfig.getCompressionLevel()));
		} else {
			ssc.setEnableCompression(false);
		}

		return ssc;
	}

	@Override
	public String toString() {
		StringBuilder toStringSB = new StringBuilder();
		
		toStringSB.append("StorageServerConfigurableServiceConfigurationImpl [");
        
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

}
