package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.WritableDataContext;
import com.ibm.b2b.storage.core.spi.exception.NotInitializedException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.fs.compression.StorageCompressionParameters;
import com.ibm.b2b.storage.fs.messagedigest.AsyncCountingWritableByteChannel;
import com.ibm.b2b.storage.fs.messagedigest.AsyncMD5WritableByteChannel;
import com.ibm.b2b.storage.fs.security.StorageCipherData;

import java.nio.file.Path;

/**
 * 
 * Context class that holds data pertaining to a particular writable data of the
 * file system storage.
 * 
 * This context object acts only as a holder object and logic has to be
 * implemented else where. An instance of this object would be wrapped inside a
 * {@link FileSystemWritableData} object when it is created and is returned to
 * the user.
 */
public class FileSystemWritableDataContext implements WritableDataContext {

    /**
     * Stays null until setDataId is called, which rejects null, so null here means not yet
     * assigned.
     */
    private String dataId = null;
    private String blobFilePath;
    private AsyncMD5WritableByteChannel asyncMD5WritableByteChannel;
    private AsyncCountingWritableByteChannel asyncCountingWritableByteChannel;
    private StorageCipherData cipherData;
    private final FileSystemMetaData metaData;
    private AsynchronousByteChannel asynchronousByteChannel;
    private Path divulgeFilePath;
    private StorageCompressionParameters compressionParameters;

    /**
     * Creates a new context
     * @param fsMetaData
     */
   public FileSystemWritableDataContext(FileSystemMetaData fsMetaData) {
        this.metaData = fsMetaData;
    }

   /**
     * @param dataId
     *            the dataId to set
     */
    void setDataId(String dataId) {
        if (dataId == null) {
            throw new IllegalArgumentException(
                    "dataId should be non-null in FileSystemWritableData");
        }
        this.dataId = dataId;
    }

    /**
     * @return the dataId
     */
    String getDataId() {
        return dataId;
    }

    /**
     * @return the blobFullPath
     */
    String getBlobFilePath() {
        return blobFilePath;
    }

    /**
     * @param fullPath
     *            the blobFullPath to set
     * 
     */
    void setBlobFilePath(String fullPath) {
        this.blobFilePath = fullPath;
    }

    void setAsyncMD5WritableByteChannel(AsyncMD5WritableByteChannel asyncMD5WritableByteChannel) {
        this.asyncMD5WritableByteChannel = asyncMD5WritableByteChannel;
    }
    
    void setAsyncCountingWritableByteChannel(AsyncCountingWritableByteChannel asyncCountingWritableByteChannel) {
        this.asyncCountingWritableByteChannel = asyncCountingWritableByteChannel;

    }

    /**
     * If md5Hash does not match calculated MD5 hash then an exception is thrown.                                                     
     * 
     * @throws StoreMD5MismatchException
     */
    void checkMD5HashValidity() throws StoreMD5MismatchException {
        // The MD5 channel exists only when a hash check was requested; without it there is nothing
        // to verify and this passes silently.
        if (this.asyncMD5WritableByteChannel != null) { //may be null
            this.asyncMD5WritableByteChannel.checkHash();
        }
    }
    
    /**
     * return the calculated MD5 hash for written data.
     */
    String getActualMD5Hash() {
        // Returns null, not an empty string, when no MD5 channel was set.
        if (this.asyncMD5WritableByteChannel != null) {
            return this.asyncMD5WritableByteChannel.getActualMD5Hash();
        }
        return null;
    }

    /**
     * Get the total number of bytes that have been written to a file
     * 
     * @return the total bytes written
     */
    Long getSize() {
        // Unlike the MD5 channel, the counting channel is required; asking for the size before it
        // is set is a usage error.
        if (this.asyncCountingWritableByteChannel != null) {
            return this.asyncCountingWritableByteChannel.getSize();
        }
        // Thrown as an unchecked exception, so callers need not declare it.
        throw new NotInitializedException("asyncCountingWritableByteChannel");
    }
    
   
    /**
     * @param cipherData
     *            the cipherData to set
     */
    public void setCipherData(StorageCipherData cipherData) {
        this.cipherData = cipherData;
    }

    /**
     * @return the cipherData
     */
    StorageCipherData getCipherData() {
        return cipherData;
    }

    /**
     * @return the metaData
     */
    FileSystemMetaData getMetaData() {
        return metaData;
    }

    /**
     * @param asynchronousByteChannel
     *            the asynchronousByteChannel to set, must be non-null
     */
        void setAsynchronousByteChannel(AsynchronousByteChannel asynchronousByteChannel) {
        // Rejecting null here lets getAsyncWritableByteChannel treat null as not yet initialised.
        if (asynchronousByteChannel == null) {
            throw new IllegalArgumentException(
                    "asynchronousByteChannel should be non-null in FileSystemWritableData");
        }
        this.asynchronousByteChannel = asynchronousByteChannel;
    }

    /**
     * Get the asynchronous byte channel associated.
     * 
     * @return the asynchronousByteChannel
     */
    AsynchronousByteChannel getAsyncWritableByteChannel() {
        // Fails fast with a named field instead of handing back null to the caller of
        // FileSystemWritableData.
        if (this.asynchronousByteChannel == null) {
            throw new NotInitializedException("asynchronousByteChannel");
        }
        return this.asynchronousByteChannel;
    }

    /**
     * @param divulgeFilePath
     *            the divulgeFilePath to set
     */
    void setDivulgeFilePath(Path divulgeFilePath) {
        this.divulgeFilePath = divulgeFilePath;
    }

    /**
     * @return the divulgeFilePath
     */
    Path getDivulgeFilePath() {
        return divulgeFilePath;
    }

    /**
     * @param compressionParams
     *            the compression parameters to set
     */
    public void setStorageCompressionParameters(StorageCompressionParameters compressionParams) {
        this.compressionParameters = compressionParams;
    }
    
    /**
     * @return the compression parameters
     */
    public StorageCompressionParameters getStorageCompressionParameters() {
        return compressionParameters;
    }
}
