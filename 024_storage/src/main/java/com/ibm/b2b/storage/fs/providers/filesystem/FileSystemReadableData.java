/*
 * Exposes a stored blob for reading by stacking asynchronous byte channels over the blob file each
 * time a channel is requested. The file is opened for reading and moved past the fixed header when
 * metadata lives in the file header. It is then optionally decrypted, inflated and passed through
 * an MD5 check, in that order, and finally wrapped in an ABCAdapter sized by bufferSize. The
 * metadata object supplies the compression flag and, through the cipher processor, what decryption
 * needs. The path and expiration extension are only kept to be read back by package code.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.exception.FileOpenException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.fs.compression.AsyncInflateReadableByteChannel;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.messagedigest.AsyncByteRetainingReadableByteChannel;
import com.ibm.b2b.storage.fs.messagedigest.DataVisitor;
import com.ibm.b2b.storage.fs.messagedigest.MD5DataVisitor;
import com.ibm.b2b.storage.fs.security.StorageCipherProcessor;
import com.ibm.b2b.storage.fs.utils.ABCAdapter;
import com.ibm.b2b.storage.fs.utils.AsyncFileReadableByteChannel;

import java.io.IOException;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

public class FileSystemReadableData implements ReadableData {
    private static final StorageFsLogPortal LOG = new StorageFsLogPortal(FileSystemReadableData.class);

    private final Path fullPath;
    private final FileSystemMetaData metaData;
    private final int bufferSize;
    private final String expectedMD5;
    private final StorageCipherProcessor cipherProcessor;
    private AsyncByteRetainingReadableByteChannel asyncByteRetainingReadableByteChannel;
    private final ExecutorService executor;
    private final String metadataType;
    private final int expirationExtension;

    @Override
    public FileSystemMetaData getMetaData() {
        return metaData;
    }

    public FileSystemReadableData(Path blobFullPath, FileSystemMetaData fsMetaData, int bufferSize,
            StorageCipherProcessor cipherProcessor, String expectedMD5, String metaDataType, ExecutorService executor,
            int expirationExtension) {
        this.fullPath = blobFullPath;
        this.metaData = fsMetaData;
        this.bufferSize = bufferSize;
        this.cipherProcessor = cipherProcessor;
        this.expectedMD5 = expectedMD5;
        this.executor = executor;
        this.metadataType = metaDataType;
        this.expirationExtension = expirationExtension;
    }

    @Override
    public AsynchronousByteChannel getAsyncReadableByteChannel() throws StoreCipherException, FileOpenException {
        AsynchronousFileChannel asynchronousFileChannel;
        try {
            if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "opening afc " + fullPath);

            // A new file channel is opened on every call, so each returned channel reads the blob
            // from its own position; an open failure surfaces as FileOpenException carrying the
            // path.
            asynchronousFileChannel = AsynchronousFileChannel.open(fullPath, StandardOpenOption.READ);

            if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "opened afc " + fullPath + " as " + asynchronousFileChannel.toString() );
        } catch (IOException e) {
            throw new FileOpenException(fullPath, e);
        }

        AsyncFileReadableByteChannel asyncFileReadableByteChannel = new AsyncFileReadableByteChannel(
                asynchronousFileChannel);

        // skip the metadata header at the start of the file
        if (metadataType.equalsIgnoreCase(MetadataRepresentationType.METADATA_IN_FILE_HEADER
                .toString())) {
            asyncFileReadableByteChannel.seek(2048L);
        }

        java.nio.channels.AsynchronousByteChannel abc = asyncFileReadableByteChannel;

        // Decryption is applied only when a cipher processor was supplied, and it draws its key
        // material from the metadata. It runs before inflation, so the stored bytes are decrypted
        // into the compressed stream.
        if (cipherProcessor != null) {
            abc = cipherProcessor.applyAsyncDecryptionFilter(abc, metaData);
        }

        if (metaData.isCompressionEnabled()) {
            abc = new AsyncInflateReadableByteChannel(abc, bufferSize, executor);
        }

        // With an expected digest, the MD5 visitor sees the fully decoded bytes after decryption
        // and inflation; the retaining channel is stored in a field that each call replaces.
        if (expectedMD5 != null) {
            DataVisitor visitor = new MD5DataVisitor(expectedMD5);
            asyncByteRetainingReadableByteChannel = new AsyncByteRetainingReadableByteChannel(abc, visitor, executor);
            abc = asyncByteRetainingReadableByteChannel;
        }

        return new ABCAdapter(abc, bufferSize);
    }

    Path getPath() {
        return fullPath;
    }

    int expirationExtension() {
        return expirationExtension;
    }
}
