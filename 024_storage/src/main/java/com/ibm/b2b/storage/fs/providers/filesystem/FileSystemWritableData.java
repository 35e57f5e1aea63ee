package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.WritableDataContext;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;

/**
 * Implementation of a {@link WritableData} object for the file system Store
 */
public class FileSystemWritableData implements WritableData {

    /**
     * The context holds all state; this class only exposes it through the WritableData interface.
     */
    private final FileSystemWritableDataContext context;

    public FileSystemWritableData(FileSystemMetaData fsMetaData) {
        context = new FileSystemWritableDataContext(fsMetaData);
    }

    /* (non-Javadoc)
     * @see com.ibm.b2b.storage.core.spi.WritableData#getAsyncWritableByteChannel()
     */
    @Override
    public AsynchronousByteChannel getAsyncWritableByteChannel() {
        return context.getAsyncWritableByteChannel();
    }

    /**
     * Sets the domain on the meta data of this writable data.
     */
    public void setDomain(String domain) throws StoreInvalidMetadataException,
                                                StoreIOException {
        // Delegates to the metadata, so validation and exceptions come from
        // FileSystemMetaData.setDomain.
        context.getMetaData().setDomain(domain);
    }

    /* (non-Javadoc)
     * @see com.ibm.b2b.storage.core.spi.WritableData#getContext()
     */
    @Override
    public WritableDataContext getContext() {
        return context;
    }

}
