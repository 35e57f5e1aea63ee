package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.DataBuilder;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.ReapResult;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.exception.FileDeleteException;
import com.ibm.b2b.storage.core.spi.exception.FileOpenException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextDeletedException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextRetiredException;
import com.ibm.b2b.storage.core.spi.exception.StoreExpiredDataException;
import com.ibm.b2b.storage.core.spi.exception.StoreExtendExpirationFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.spi.exception.StorePreviouslyExtendedException;
import com.ibm.b2b.storage.core.spi.exception.StoreReapException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;
import com.ibm.b2b.storage.core.utils.DataId;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.fs.compression.AsyncDeflateWritableByteChannel;
import com.ibm.b2b.storage.fs.compression.StorageCompressionParameters;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.messagedigest.AsyncCountingWritableByteChannel;
import com.ibm.b2b.storage.fs.messagedigest.AsyncMD5WritableByteChannel;
import com.ibm.b2b.storage.fs.messagedigest.StorageHashParameters;
import com.ibm.b2b.storage.fs.security.StorageCipherData;
import com.ibm.b2b.storage.fs.security.StorageCipherParameters;
import com.ibm.b2b.storage.fs.security.StorageCipherProcessor;
import com.ibm.b2b.storage.fs.utils.ABCAdapter;
import com.ibm.b2b.storage.fs.utils.ABCWritableTeeAdapter;
import com.ibm.b2b.storage.fs.utils.AsyncFileWritableByteChannel;
import com.ibm.b2b.storage.fs.utils.DataFromAsyncReadableData;
import com.ibm.b2b.storage.reaper.utils.DirectoryCalendar;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

/**
 * The FileSystemStore is the main persistent store for the filesystem based
 * provider.
 */
public class FileSystemStore implements Store {

    /** Default timeout, in seconds, for blob write operations in a sync put */
    private static final int DEFAULT_SYNC_PUT_DATA_TIMEOUT_IN_SEC = 900; /*
                                                                           * secs
                                                                           * = 15
                                                                           * mins
                                                                           */

    /** {@link java.text.MessageFormat} string for logging Data Ids. */
    private static final String DATA_ID_LOG_MSG = "dataId=[{0}]";

    private static final StorageFsLogPortal LOG = new StorageFsLogPortal(
            FileSystemStore.class);

    // MUST NOT EXCEED 80 CHARACTERS!
    // 0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890
    // Example: devvar2_b9bd01d8-2b96-4470-b3bb-0db80e5a27e1_1374531600000_02_0000000000000002
    // UUIDs are lower case since DataId is lower case

    private final String serviceBaseFilePath;
    private final int bufferSize;
    private final boolean syncWrites;
    private final String bucketName;
    private final int variantId;
    private final StorageCipherProcessor cipherProcessor;
    private final StorageCipherParameters cipherParameters;
    private final StorageHashParameters hashParameters;
    private final int maximumLifespan;
    private final DirectoryCalendar expireDirCalendar;
    private final String memberId;
    private final String bundleVersion;
    private final ExecutorService executor;
    private final CountDownLatch retired;
    private final CountDownLatch deleted;
    private final FileSystemStoreReaper fileSystemStoreReaper;
    private final String metadataType;
    private final boolean divulgeBlobsAtCreationTime;
    private final String divulgeDirName;
    private final int maxExtensionExpiration;
    private final StorageCompressionParameters compressionParameters;

    /* package */static final String EXPIRATION_DATE_PATH = "expirationDatePath";

    /* package */static final int REQUIRED_DATAID_LENGTH = 80;

    /* package */static final String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";
    // US Locale will request "Mon" instead of local equivalent.
    /* package */static final Locale LOCALE_US = Locale.US;

    /* package */static final Set<? extends OpenOption> OPEN_OPTIONS_NEW_SYNC
           = Collections.unmodifiableSet(
               new HashSet<>(Arrays.asList(new StandardOpenOption[] {
                     StandardOpenOption.CREATE_NEW
                   , StandardOpenOption.WRITE
                   , StandardOpenOption.SYNC
                   , StandardOpenOption.SPARSE
               })
            ));

    /* package */static final Set<? extends OpenOption> OPEN_OPTIONS_NEW_ASYNC
           = Collections.unmodifiableSet(
               new HashSet<>(Arrays.asList(new StandardOpenOption[] {
                   StandardOpenOption.CREATE_NEW
                 , StandardOpenOption.WRITE
                 , StandardOpenOption.SPARSE
               })
            ));

    /* package */static final Set<? extends OpenOption> OPEN_OPTIONS_WRITE_SYNC
           = Collections.unmodifiableSet(
               new HashSet<>(Arrays.asList(new StandardOpenOption[] {
                     StandardOpenOption.WRITE
                   , StandardOpenOption.SYNC
                   , StandardOpenOption.SPARSE
               })
            ));

    /* package */static final Set<? extends OpenOption> OPEN_OPTIONS_WRITE_ASYNC
           = Collections.unmodifiableSet(
               new HashSet<>(Arrays.asList(new StandardOpenOption[] {
                   StandardOpenOption.WRITE
                 , StandardOpenOption.SPARSE
               })
            ));

    /* package */static final FileAttribute<?>[] NO_ATTRIBUTES = new FileAttribute<?>[] {};

    /** Size of the blob header region in bytes. */
    static final int BLOB_HEADER_SIZE = 2048;

    /** Bytes reserved at beginning of blob header */
    static final int RESERVED_BLOB_HEADER_BYTES = 8;

    /** Maximum default maximum extension expiration. */
    private static final int DEFAULT_MAX_EXTENSION_EXPIRATION = 4096; // 4096
                                                                      // days,
                                                                      // or
                                                                      // about 11
                                                                      // years

    /** Default extension copy options when copying. */
    private static final CopyOption[] EXTENSION_EXPIRATION_COPY_OPTIONS = {
           StandardCopyOption.COPY_ATTRIBUTES
         , StandardCopyOption.REPLACE_EXISTING
    };

    /**
     * CTOR
     */
    protected FileSystemStore(String bucketName, String serviceName,
            String bucketBaseFilePath, int bufferSize, boolean syncWrites,
            StorageCipherParameters cipherParameters,
            StorageHashParameters hashParameters, int maximumLifespan,
            ExecutorService executor, CountDownLatch retired,
            CountDownLatch deleted, String memberId, String bundleVersion,
            String metadataType, int reaperLeaseAcquisitionInMillis,
            int reaperLeaseDurationInMillis,
            boolean divulgeBlobsAtCreationTime, String divulgeBlobsInto,
            StorageCompressionParameters compressionParameters)
            throws StoreInvalidValueException, StoreIOException,
            StoreCipherException {

        Utilities.validateBucketName(bucketName);
        Utilities.validateServiceName(bucketName, serviceName);
        if (bucketBaseFilePath == null || bucketBaseFilePath.isEmpty())
            throw new StoreInvalidValueException("bucketBaseFilePath",
                    bucketBaseFilePath, "not empty");
        if (!bucketBaseFilePath.endsWith(File.separator))
            bucketBaseFilePath = bucketBaseFilePath + File.separatorChar;
        if (bufferSize < 1)
            throw new StoreInvalidValueException("bufferSize",
                    Integer.toString(bufferSize), ">0");

        int variantIdValue = Utilities.getVariantId(serviceName);
        Utilities.validateVariantId(variantIdValue);
        variantId = variantIdValue;
        this.bucketName = bucketName;
        this.serviceBaseFilePath = bucketBaseFilePath + serviceName
                + File.separatorChar;
        this.bufferSize = bufferSize;
        this.syncWrites = syncWrites;

        FileSystemStoreContextInitializer
                .confirmDirectoriesInPlace(Paths.get(serviceBaseFilePath));

        this.cipherParameters = cipherParameters;
        this.cipherProcessor = new StorageCipherProcessor(cipherParameters,
                bufferSize, executor);
        this.hashParameters = hashParameters;
        this.maximumLifespan = maximumLifespan;
        this.expireDirCalendar = new DirectoryCalendar(serviceBaseFilePath
                + "expiration" + File.separator);
        this.retired = retired;
        this.deleted = deleted;
        this.memberId = memberId;
        this.bundleVersion = bundleVersion;
        this.executor = executor;
        this.metadataType = metadataType;
        this.divulgeBlobsAtCreationTime = divulgeBlobsAtCreationTime;
        if (divulgeBlobsAtCreationTime) {
            if (divulgeBlobsInto == null || divulgeBlobsInto.isEmpty()) {
                throw new StoreInvalidValueException("divulgeBlobsInto",
                        "empty", "not empty");
            }
            File divulgeDir = new File(divulgeBlobsInto);
            if (!divulgeDir.exists()) {
                throw new StoreInvalidValueException("divulgeBlobsInto",
                        divulgeBlobsInto, "directory does not exist");
            }
            this.divulgeDirName = divulgeBlobsInto;
        } else {
            this.divulgeDirName = null;
        }
        this.maxExtensionExpiration = DEFAULT_MAX_EXTENSION_EXPIRATION;
        this.compressionParameters = compressionParameters;

        // instantiate the fileSystemStoreReaper for this store
        this.fileSystemStoreReaper = new FileSystemStoreReaper(this, memberId
                + "_" + serviceName, reaperLeaseAcquisitionInMillis,
                reaperLeaseDurationInMillis);
    }

    // METHODS TO IMPLEMENT Store INTERFACE

    /*
     * @see com.ibm.b2b.storage.core.spi.Store#dataBuilder()
     */
    @Override
    public DataBuilder dataBuilder() throws StoreContextRetiredException,
            StoreContextDeletedException {
        ensureNotRetired();
        return new FileSystemDataBuilder(metadataType);
    }

    /*
     * @see com.ibm.b2b.storage.core.spi.Store#getData(java.lang.String)
     */
    @Override
    public Data getData(String dataId) throws StoreInvalidValueException,
            StoreIOException, StoreInvalidMetadataException,
            StoreExpiredDataException, StoreUnknownDataException,
            StoreContextDeletedException {

        if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, MessageFormat.format(DATA_ID_LOG_MSG, dataId));

        return new DataFromAsyncReadableData(getReadableData(dataId),
                bufferSize);
    }

    /*
     * @see
     * com.ibm.b2b.storage.core.spi.Store#getReadableData(java.lang.String)
     */
    @Override
    public ReadableData getReadableData(String dataId)
            throws StoreInvalidValueException, StoreIOException,
            StoreInvalidMetadataException, StoreExpiredDataException,
            StoreUnknownDataException, StoreContextDeletedException {
        ensureNotDeleted();

        if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, MessageFormat.format(DATA_ID_LOG_MSG, dataId));

        try {
            // Public reads always check expiry; a metadata parse failure is surfaced to callers as
            // unknown data.
            return getReadableData(dataId, true); // true means checkExpiry
        } catch (StoreParseException e) {
            throw new StoreUnknownDataException(dataId, e);
        }
    }

    /**
     * Returns a readable data for the stored data with the given data ID.
     * 
     * @param dataId
     *            of requested data item
     * @param checkExpiry
     *            indicating whether to check for expired data.
     * @return ReadableData item.
     * @throws StoreInvalidValueException
     *             if an the <code>dataId</code> has an invalid format.
     * @throws StoreIOException
     *             for IO related errors
     * @throws StoreInvalidMetadataException
     *             if some metadata is corrupt or invalid.
     * @throws StoreExpiredDataException
     *             if the store contains the given data, but it is declared to
     *             be expired; therefore this exception only occurs if
     *             <code>checkExpiry</code> is true.
     * @throws StoreUnknownDataException
     *             if the dataId could not be mapped to a readable data item
     * @throws StoreParseException
     *             if the stored metadata could not be parsed.
     */
    /* package */ ReadableData getReadableData(String dataId, boolean checkExpiry)
            throws StoreInvalidValueException, StoreIOException,
            StoreInvalidMetadataException, StoreExpiredDataException,
            StoreUnknownDataException, StoreParseException {

        // getBlobPath reports the extension it found through this one-element array, since the
        // method already returns the path.
        int[] expirationExtensionHolder = new int[] { 0 };
        Path blobFullPath = getBlobPath(dataId, expirationExtensionHolder);
        int expirationExtension = expirationExtensionHolder[0];

        // Expiry is judged against the current UTC time from getCurrentDate, which tests can
        // override.
        FileSystemMetaData fsMetadata = FileSystemMetaDataFactory.loadMetaData(
                metadataType, dataId, blobFullPath, checkExpiry, getCurrentDate()
                        .getTime());

        return new FileSystemReadableData(blobFullPath, fsMetadata, bufferSize,
                cipherProcessor, fsMetadata.getMD5(), metadataType, executor,
                expirationExtension);
    }


    /**
     * @param dataId
     * @param expirationExtensionHolder
     * @return the Path to the blob with dataId. On return,
     *         expirationExtensionHolder[0] = 0 if no extension was found for
     *         dataId, some power of 2 that represents the extension in days
     *         otherwise
     * @throws StoreInvalidValueException
     * @throws StoreUnknownDataException
     *             if no blob is found for dataId or the elements of dataId
     *             cannot be parsed
     */
    private Path getBlobPath(String dataId, int[] expirationExtensionHolder)
            throws StoreInvalidValueException, StoreUnknownDataException {
        // Probes expiration offsets 0, 1, 2, 4, ... up to maxExtensionExpiration days past the
        // expiry encoded in the dataId, because an extended blob is moved to a later expiration
        // directory but keeps its dataId. With the default maximum of 4096 the loop tries 14
        // directories (0 and 2^0 through 2^12) before giving up.
        int expirationExtension = 0;
        while (expirationExtension <= maxExtensionExpiration) {
            try {
                Calendar expiration = Calendar.getInstance();
                expiration.setTimeZone(TimeZone.getTimeZone("GMT"));
                expiration.setTimeInMillis((new DataId(dataId))
                       .extractExpiration());
                // The offset is added in GMT calendar days, so an extension of 4 from an encoded
                // expiry on the 10th looks in the directory for the 14th.
                expiration.add(Calendar.DATE, expirationExtension);

                Path blobPath = Paths.get(expireDirCalendar.getPathForDate(
                        expiration), dataId);

                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, MessageFormat.format(
                            "Full path to read is [{0}]", blobPath));
                }

                // The first existing file wins, so a blob present both at its original and at an
                // extended location is found at the original one with an extension of 0.
                if (Files.exists(blobPath)) {
                    // extension found. pass on to caller
                    expirationExtensionHolder[0] = expirationExtension;
                    return blobPath;
                } else if (expirationExtension == 0) {
                    // extension == 0 failed. use extension == 1 next
                    expirationExtension = 1;
                } else {
                    // double the extension and try again
                    expirationExtension = expirationExtension * 2;
                }
            } catch (StoreIOException e) {
                // A dataId whose expiration cannot be extracted is reported as unknown data rather
                // than as an I/O failure.
                throw new StoreUnknownDataException(dataId, e);
            }
        }
        // Reached only when no probed directory holds the blob.
        throw new StoreUnknownDataException(dataId);
    }

    /*
     * @see com.ibm.b2b.storage.core.spi.Store#deleteData(java.lang.String)
     */
    @Override
    public void deleteData(String dataId) throws StoreInvalidValueException,
            StoreIOException, StoreUnknownDataException {

        if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, MessageFormat.format(DATA_ID_LOG_MSG, dataId));

        try {
            // Delete resolves the blob through the same extension probing as reads, so extended
            // blobs can be deleted by their dataId.
            Path blobPath = getBlobPath(dataId, new int[] { 0 });
            deleteFile(blobPath);
        } catch (StoreIOException e) {
            // Failures to locate or remove the file, including FileDeleteException, are reported
            // as unknown data for this dataId.
            throw new StoreUnknownDataException(dataId, e);
        }
    }

    /**
     * Deletes a file from disk.
     * 
     * @param fullDataPath
     *            of the file to delete.
     * @throws FileDeleteException
     *             if the file does not exist, is not writable, is a directory,
     *             or otherwise cannot be removed.
     */
    private void deleteFile(Path fullDataPath) throws FileDeleteException {

        // The checks below run before the delete so that each failure cause gets its own message;
        // Files.delete would still fail on any of them.
        File file = fullDataPath.toFile();

        if (!file.exists()) {
            throw new FileDeleteException("does not exist", fullDataPath);
        }
        if (!(file.canWrite())) {
            throw new FileDeleteException("write protected", fullDataPath);
        }
        if (file.isDirectory()) {
            throw new FileDeleteException("is directory", fullDataPath);
        }
        try {
            Files.delete(fullDataPath);
        } catch (IOException ioe) {
            throw new FileDeleteException(fullDataPath, ioe);
        }
    }

    /**
     * Deletes a file from disk iff the passed path is not null
     * 
     * @param path
     *            to the file to delete, or null
     * @throws FileDeleteException
     *             if the file does not exist, is not writable, is a directory,
     *             or otherwise cannot be removed.
     */
    private void deleteFileIfNotNull(Path path) throws FileDeleteException {
        if (path != null)
            deleteFile(path);
    }

    /**
     * {@inheritDoc}
     * 
     * @param data
     *            to be stored
     * @return generated DataId.
     * @throws StoreInvalidValueException
     *             if anything in the data or metadata is invalid.
     * @throws StoreCipherException
     *             for Cipher exceptions
     * @throws StoreIOException
     *             if there was an IO error writing the data to disk.
     * @throws StoreMD5MismatchException
     *             if MD5 hash of put data does not match MD5 hash of supplied
     *             metadata.
     * @throws StoreContextRetiredException
     *             if called from a retired context
     * @throws StoreContextDeletedException
     *             if called from a deleted context
     */
    @Override
    public String putData(Data data) throws StoreInvalidValueException,
            StoreCipherException, StoreIOException, StoreMD5MismatchException,
            StoreContextRetiredException, StoreContextDeletedException {

        return putData(data, DEFAULT_SYNC_PUT_DATA_TIMEOUT_IN_SEC);
    }

    /*
     * @see com.ibm.b2b.storage.core.spi.Store#putData(com.ibm.b2b.storage.core.
     * spi.Data, int)
     */
    @Override
    public String putData(Data data, int bufferWriteTimeoutInSeconds)
            throws StoreInvalidValueException, StoreCipherException,
            StoreIOException, StoreMD5MismatchException,
            StoreContextRetiredException, StoreContextDeletedException {
        ensureNotRetired();

        // Null data is rejected before any file is created, so no empty blob is left behind.
        if (null == data) {
            throw new StoreInvalidValueException("data", "null", "not null");
        }
        FileSystemMetaData fsMetaData = (FileSystemMetaData) data.getMetaData();
        FileSystemWritableData fileSystemWritableData = new FileSystemWritableData(
                fsMetaData);
        // Opens the blob file and builds the full filter chain; from here on the blob exists on
        // disk and must be closed and finished or deleted.
        startPutWritableData(fileSystemWritableData);
        String blobFilePath = ((FileSystemWritableDataContext) fileSystemWritableData
                .getContext()).getBlobFilePath();
        AsynchronousByteChannel destChannel = fileSystemWritableData
                .getAsyncWritableByteChannel();
        ReadableByteChannel sourceChannel = Channels.newChannel(data.getValue());
        try {
            // Both channels are closed in the finally block even when the transfer throws, but a
            // failed transfer leaves the partly written blob in place because
            // finishPutWritableData is not reached.
            channelTransfer(destChannel, sourceChannel,
                    bufferWriteTimeoutInSeconds);
            closeWritableByteChannel(fileSystemWritableData);
        } finally {
            FileSystemUtils.quietClose(blobFilePath, destChannel);
            FileSystemUtils.quietClose(blobFilePath, sourceChannel);
        }

        // Closing the destination above flushes the chain, so finishing afterwards finds the
        // channel already closed and only validates the hash and writes metadata.
        return finishPutWritableData(fileSystemWritableData);
    }

    /*
     * @see
     * com.ibm.b2b.storage.core.spi.Store#startPutWritableData(com.ibm.b2b.
     * storage.core.spi.WritableData)
     */
    @Override
    public void startPutWritableData(WritableData writableData)
            throws StoreInvalidValueException, StoreIOException,
            StoreCipherException, StoreContextRetiredException,
            StoreContextDeletedException {
        ensureNotRetired();

        // The expiry is fixed when the write starts and is encoded both in the dataId and in the
        // expiration directory, so the two always agree for a new blob.
        Calendar expiryDate = computeExpiryDate();
        String dataId = DataId.generateDataId(bucketName, variantId,
                expiryDate.getTimeInMillis()).getDataId();

        FileSystemWritableDataContext context = (FileSystemWritableDataContext) writableData
                .getContext();

        context.setDataId(dataId);
        // ensurePathForDate creates the dated directory, so the open below fails only if the file
        // itself cannot be created.
        String blobFileString = expirationPathForDataId(dataId, expiryDate);
        context.setBlobFilePath(blobFileString);

        FileSystemMetaData fsMetaData = ((FileSystemWritableDataContext) writableData
                .getContext()).getMetaData();
        fsMetaData.setExpiryDate(computeHTTPDateFormat(expiryDate));
        Path blobFilePath = Paths.get(blobFileString);

        // Infiltrate the metadata into the file by seeking to the location
        // after the metadata header.
        // This leaves a "dead zone" of unused and unknown byte values in a
        // sparse file.

        Set<? extends OpenOption> openOptions
              = syncWrites ? OPEN_OPTIONS_NEW_SYNC : OPEN_OPTIONS_NEW_ASYNC;

        AsynchronousFileChannel asyncFileChannel;
        try {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "opening afc " + blobFilePath);
            }
            // CREATE_NEW makes the open fail if a file with this dataId already exists instead of
            // overwriting it; SYNC is added only when syncWrites is set.
            asyncFileChannel = AsynchronousFileChannel.open(blobFilePath,
                    openOptions, null, NO_ATTRIBUTES);
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "opened afc " + blobFilePath + " as "
                        + asyncFileChannel.toString());
            }

        } catch (IOException ioe) {
            throw new FileOpenException(blobFilePath, ioe);
        }

        AsyncFileWritableByteChannel asyncFileWritableByteChannel = new AsyncFileWritableByteChannel(
                asyncFileChannel);
        /*
         * If this is a metadata-in-header file, then offset where we start to
         * write
         */
        if (metadataType
                .equals(MetadataRepresentationType.METADATA_IN_FILE_HEADER
                        .toString())) {
            // Writing starts after the header region so the metadata can later be saved into the
            // first BLOB_HEADER_SIZE bytes; SPARSE lets the skipped region take no disk space
            // until then.
            asyncFileWritableByteChannel.seek(BLOB_HEADER_SIZE);
        }

        // Filters are stacked outermost last: the caller's bytes pass through counting, then MD5,
        // then compression, then encryption, then the file. The hash and size therefore cover the
        // uncompressed plaintext, and compression runs before encryption.
        java.nio.channels.AsynchronousByteChannel asynchronousByteChannel = asyncFileWritableByteChannel;

        // Add cipher processor data
        asynchronousByteChannel = cipherProcessor.applyAsyncEncryptionFilter(
                asynchronousByteChannel, writableData);

        // Add compression, if enabled
        if (compressionParameters.getEnableCompression()) {
            AsyncDeflateWritableByteChannel asyncDeflateWritableByteChannel
                   = new AsyncDeflateWritableByteChannel(
                            asynchronousByteChannel, compressionParameters, executor);
            // update context
            context.setStorageCompressionParameters(compressionParameters);

            // replace asynchronousByteChannel with asyncDeflateWritableByteChannel
            asynchronousByteChannel = asyncDeflateWritableByteChannel;
        }

        // Add MD5 hash processor if needed.
        String expectedMD5Hash = context.getMetaData().getMD5();
        // The MD5 stage is added when the caller supplied an expected hash or the hash parameters
        // require one; otherwise no hash is computed.
        if (expectedMD5Hash != null || hashParameters.mustStoreWithMD5Always()) {
            AsyncMD5WritableByteChannel asyncMD5WritableByteChannel = new AsyncMD5WritableByteChannel(
                    asynchronousByteChannel, expectedMD5Hash);
            context.setAsyncMD5WritableByteChannel(asyncMD5WritableByteChannel);

            asynchronousByteChannel = asyncMD5WritableByteChannel;
        }

        // The counter is always the outermost stage, so the recorded size is the number of bytes
        // the caller wrote, not the size on disk.
        AsyncCountingWritableByteChannel asyncCountingWritableByteChannel = new AsyncCountingWritableByteChannel(
                asynchronousByteChannel);
        context.setAsyncCountingWritableByteChannel(asyncCountingWritableByteChannel);
        asynchronousByteChannel = asyncCountingWritableByteChannel;

        AsynchronousByteChannel asyncWritableByteChannel = null;
        // When divulging, every byte the caller writes is teed to a second file; that copy
        // receives the unfiltered bytes, not the encrypted or compressed ones.
        if (divulgeBlobsAtCreationTime) {
            try {
                // create the directory tree
                Path divulgeDatePath = FileSystemUtils
                        .createDivulgeDatePath(this.divulgeDirName);
                Path divulgeFileDir = FileSystemUtils.createDivulgeDirForBlob(
                        divulgeDatePath, dataId);
                Path divulgeFilePath = Paths.get(divulgeFileDir.toString(),
                        dataId);
                context.setDivulgeFilePath(divulgeFilePath);

                // create the divulgeFileChannel
                AsynchronousFileChannel asyncDivulgeFileChannel = AsynchronousFileChannel.open(
                        divulgeFilePath, openOptions, null, NO_ATTRIBUTES);

                AsyncFileWritableByteChannel asyncDivulgeFileWritableByteChannel = new AsyncFileWritableByteChannel(
                        asyncDivulgeFileChannel);

                // start teeing
                asyncWritableByteChannel = new ABCWritableTeeAdapter(
                        asynchronousByteChannel,
                        asyncDivulgeFileWritableByteChannel);

            } catch (IOException ioe) {
                // about to throw an exception, quiet close the customer blob
                // channel
                quietCloseChannel(asyncFileChannel);
                // The blob channel is closed but the blob file it created is left on disk, and the
                // error names the blob path even when only the divulge file failed.
                throw new FileOpenException(blobFilePath, ioe);
            }
        } else {
            // map asynchronousByteChannel to asyncWritableByteChannel
            asyncWritableByteChannel = new ABCAdapter(asynchronousByteChannel,
                    bufferSize);
        }

        // Set the Channel after all of the filters are applied.
        context.setAsynchronousByteChannel(asyncWritableByteChannel);

    }

    /*
     * @see
     * com.ibm.b2b.storage.core.spi.Store#finishPutWritableData(com.ibm.b2b.
     * storage.core.spi.WritableData)
     */
    @Override
    public String finishPutWritableData(WritableData writableData)
            throws StoreMD5MismatchException, StoreInvalidValueException,
            StoreIOException, StoreContextRetiredException,
            StoreContextDeletedException {
        ensureNotRetired();
        // The close must come first: it waits for all pending writes to finish, and the hash and
        // size read below are final only once the chain is closed.
        closeWritableByteChannel(writableData);
        FileSystemWritableDataContext context = (FileSystemWritableDataContext) writableData
                .getContext();
        try {
            // On a mismatch both the blob and any divulged copy are removed before rethrowing, so
            // no unverifiable blob remains under the dataId.
            context.checkMD5HashValidity();
        } catch (StoreMD5MismatchException mde) {
            deleteFile(Paths.get(context.getBlobFilePath()));
            deleteFileIfNotNull(context.getDivulgeFilePath());
            throw mde;
        }

        String dataId = context.getDataId();

        String blobPathString = context.getBlobFilePath();

        Path blobPath = Paths.get(blobPathString);
        // Guards against a blob path in the context that points outside this service's directory
        // before metadata is written there.
        if (!blobPath.startsWith(Paths.get(serviceBaseFilePath))) {
            throw new StoreInvalidValueException("blobPath",
                    blobPath.toString(), "starts with " + this.serviceBaseFilePath);
        }

        FileSystemMetaData fsMetaData = context.getMetaData();
        // The stored MD5 and size come from what was actually written, replacing any values the
        // caller supplied.
        fsMetaData.setMD5(context.getActualMD5Hash());
        fsMetaData.setSize(context.getSize());

        StorageCipherData cipherData = context.getCipherData();

        if (cipherData != null) {
            fsMetaData.setCipherMetaData(this.cipherParameters, cipherData);
        }

        if (context.getStorageCompressionParameters() != null) {
            fsMetaData.setCompressionEnabled(context
                    .getStorageCompressionParameters().getEnableCompression());
        }

        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, " memberId, bundleVersion for blob : " + memberId + ", " + bundleVersion);
        }

        fsMetaData.setMemberId(memberId);
        fsMetaData.setBundleVersion(bundleVersion);

        // Metadata is saved last, so a blob without saved metadata is one whose put did not
        // complete.
        fsMetaData.save(blobPath, syncWrites);

        return dataId;
    }

    private void closeWritableByteChannel(WritableData writableData)
            throws StoreIOException {
        AsynchronousByteChannel asynchronousByteChannel = writableData
                .getAsyncWritableByteChannel();
        // A channel that is already closed is skipped, so finishing after putData's close does not
        // close it twice.
        if (asynchronousByteChannel != null && asynchronousByteChannel.isOpen()) {

            try {
                // Wait for everything to be written
                asynchronousByteChannel.close();
            } catch (IOException ioe) {
                // A write failed: delete the blob file and, if present, the
                // divulge file, then report the failure as a StoreIOException.
                FileSystemWritableDataContext context = (FileSystemWritableDataContext) writableData
                        .getContext();
                // A close failure means some write failed, so the partial blob and divulged copy
                // are deleted before the error is reported.
                deleteFile(Paths.get(context.getBlobFilePath()));
                deleteFileIfNotNull(context.getDivulgeFilePath());
                throw new StoreIOException(ioe);
            }
        }
    }

    /*
     * @see
     * com.ibm.b2b.storage.core.spi.Store#cancelPutWritableData(com.ibm.b2b.
     * storage.core.spi.WritableData)
     */
    @Override
    public void cancelPutWritableData(WritableData writableData)
            throws StoreIOException {
        FileSystemWritableDataContext context = (FileSystemWritableDataContext) writableData
                .getContext();
        try {
            // The channel is closed before the files are deleted; if the close throws, the files
            // are left in place.
            context.getAsyncWritableByteChannel().close();
        } catch (IOException ioe) {
            throw new StoreIOException(
                    "I/O exception closing async writable data.", ioe);
        }
        deleteFile(Paths.get(context.getBlobFilePath()));
        deleteFileIfNotNull(context.getDivulgeFilePath());
    }

    /**
     * Transfers data from a source channel to a destination channel.
     * <p/>
     * Each buffer write on the asynchronous byte channel waits at most
     * <code>timeoutInSeconds</code> seconds.
     * 
     * @param destChannel
     *            the channel into which to write the data
     * @param sourceChannel
     *            the byte channel from which to read the data
     * @param timeoutInSeconds
     *            the timout value for any buffer write operation
     * @throws StoreIOException
     *             if there was any error while writing data to
     *             <code>destChannel</code> or reading data from
     *             <code>sourceChannel</code>.
     */
    private void channelTransfer(AsynchronousByteChannel destChannel,
            ReadableByteChannel sourceChannel, int timeoutInSeconds)
            throws StoreIOException {
        // A direct buffer of bufferSize is reused for every chunk.
        ByteBuffer bb = ByteBuffer.allocateDirect(bufferSize);
        try {
            // The loop also continues after end of input while bytes remain in the buffer, so a
            // write that consumed only part of the buffer is finished before returning.
            while (sourceChannel.read(bb) != -1 || bb.position() != 0) {
                bb.flip();
                Future<Void> future = destChannel.write(bb);
                try {
                    // Each chunk write waits at most timeoutInSeconds; a timeout, interrupt or
                    // write failure aborts the whole transfer as a StoreIOException.
                    future.get(timeoutInSeconds, TimeUnit.SECONDS);
                } catch (TimeoutException toe) {
                    throw new StoreIOException(toe);
                } catch (InterruptedException ie) {
                    throw new StoreIOException(ie);
                } catch (ExecutionException ee) {
                    throw new StoreIOException(ee);
                }
                // compact keeps any bytes the write did not consume at the front of the buffer for
                // the next round.
                bb.compact();
            }
        } catch (IOException e) {
            throw new StoreIOException(e);
        }
    }

    /**
     * Implements {@link Store#reapOldestExpiredGroup(int)}
     * 
     * @see com.ibm.b2b.storage.core.spi.Store#reapOldestExpiredGroup(int)
     */
    @Override
    public ReapResult reapOldestExpiredGroup(int reapBlobsOlderThanNumberOfDays)
            throws StoreIOException, StoreReapException {
        return this.fileSystemStoreReaper.reapOldestExpiredGroup(
                reapBlobsOlderThanNumberOfDays, null);
    }

    /**
     * Implements {@link Store#reapOldestExpiredGroup(int, String)}
     * 
     * @see com.ibm.b2b.storage.core.spi.Store#reapOldestExpiredGroup(int, String)
     */
    @Override
    public ReapResult reapOldestExpiredGroup(int reapBlobsOlderThanNumberOfDays,
            String divulgeBlobsInto) throws StoreIOException,
            StoreReapException, StoreInvalidValueException {

        // Both null and empty are rejected here, although the message names only null.
        if (divulgeBlobsInto == null || divulgeBlobsInto.isEmpty()) {
            throw new StoreInvalidValueException("divulgeBlobsInto",
                    divulgeBlobsInto, "cannot be null");
        }

        return this.fileSystemStoreReaper.reapOldestExpiredGroup(
                reapBlobsOlderThanNumberOfDays, divulgeBlobsInto);
    }

    // DATE/TIME METHODS

    // for the sake of testing, make getting the current date overridable
    protected Calendar getCurrentDate() {
        return new GregorianCalendar(DirectoryCalendar.UTC_TIME_ZONE);
    }

    /**
     * Creates the filesystem path to the blob for the given <code>dataId</code>
     * and ensures the path to the full containing directory exists. In other
     * words, if upon return the blob does not exist, it is <em>not</em> because
     * there is no path for it.
     * 
     * @param dataId
     *            representing the full blob filename
     * @param expiryDate
     *            of the blob (date)
     * @return a well formed path to the blob
     * @throws StoreIOException
     *             if a file system path could not be crated to contain the
     *             blob.
     */
    private String expirationPathForDataId(String dataId, Calendar expiryDate)
            throws StoreIOException {
        String expirationDirName = expireDirCalendar.ensurePathForDate(expiryDate);
        return Paths.get(expirationDirName, dataId).toString();
    }

    /**
     * Compute data expiry date
     * 
     * @return the expiration date
     */
    private Calendar computeExpiryDate() {
        Calendar calendar = getCurrentDate();
        // Lifespan is counted in UTC calendar days from now.
        calendar.add(Calendar.DATE, maximumLifespan);
        return calendar;
    }

    /*
     * Convert a Calendar value to String HTTP date format.
     */
    private String computeHTTPDateFormat(Calendar calendar) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(HTTP_DATE_FORMAT,
                LOCALE_US);
        // The HTTP date is always rendered in GMT with US day and month names, whatever the
        // default locale and zone are.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Throws <code>StoreContextRetiredException</code> if this instance is
     * retired, <code>StoreContextDeletedException</code> if this instance is
     * deleted
     * 
     * @throws StoreContextRetiredException
     *             if this instance is retired
     * @throws StoreContextDeletedException
     *             if this instance is deleted
     */
    private void ensureNotRetired() throws StoreContextRetiredException,
            StoreContextDeletedException {

        // A count of zero means the latch was released, that is the context was retired; deletion
        // is checked as well because a deleted context is unusable too.
        if (retired.getCount() == 0) {
            throw new StoreContextRetiredException();
        }
        ensureNotDeleted();
    }

    /**
     * Throws <code>StoreContextDeletedException</code> if this instance is
     * deleted
     * 
     * @throws StoreContextDeletedException
     *             if this instance is deleted
     */
    private void ensureNotDeleted() throws StoreContextDeletedException {

        // Reads check only deletion, so a retired but not deleted store still serves existing
        // data.
        if (deleted.getCount() == 0) {
            throw new StoreContextDeletedException();
        }
    }

    // ACCESSORS ONLY FOR TESTING OR INTERNAL SERVICE PURPOSES

    /* package */DirectoryCalendar getExpireDirCalendar() {
        return expireDirCalendar;
    }

    /* package */int getMaximumLifespan() {
        return maximumLifespan;
    }

    /* package */String getServiceBaseFilePath() {
        return serviceBaseFilePath;
    }

    /* package */String getMetadataType() {
        return metadataType;
    }

    /* package */StorageCipherParameters getCipherParameters() {
        return cipherParameters;
    }

    /**
     * Quietly close any Channel without raising an exception.
     * 
     * @param channel
     *            to close
     */
    private void quietCloseChannel(Channel channel) {
        try {
            if (null != channel) {
                channel.close();
            }
        } catch (IOException ioe) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.log(Level.FINER, "Failed to close Channel", ioe);
            }
        }
    }

    /**
     * Implements {@link com.ibm.b2b.storage.core.spi.Store#extendExpiration(String, int)}
     * 
     * {@inheritDoc}
     */
    public int extendExpiration(String dataID, int requestedDaysToExtend)
            throws StoreExtendExpirationFailedException,
            StoreInvalidValueException, StoreExpiredDataException,
            StoreUnknownDataException, StoreIOException,
            StoreInvalidMetadataException, StoreContextDeletedException,
            StorePreviouslyExtendedException {

        // Requests above the maximum are capped at maxExtensionExpiration without rounding; all
        // others are rounded up to a power of two, since getBlobPath only probes power-of-two
        // offsets. For example, 5 becomes 8, and 4096 stays 4096.
        if (requestedDaysToExtend < 1) {
            // there is nothing to do
            return 0;
        } else if (requestedDaysToExtend > maxExtensionExpiration) {
            // lower the number to the maximum value and then proceed
            requestedDaysToExtend = maxExtensionExpiration;
        } else {
            // round up to the nearest power of 2
            requestedDaysToExtend = Utilities
                    .roundUpToNearestPowerOfTwo(requestedDaysToExtend);
        }

        // This read checks expiry, so an expired blob cannot be extended.
        FileSystemReadableData fileSystemReadableData = (FileSystemReadableData) getReadableData(dataID);

        // Repeating the same extension is a no-op that returns the same count; any different
        // extension of an already extended blob is refused, so a blob is only ever extended once.
        if (fileSystemReadableData.expirationExtension() == requestedDaysToExtend) {
            // there is nothing to do
            return requestedDaysToExtend;
        } else if (fileSystemReadableData.expirationExtension() != 0) {
            // it was already extended. just return an exception
            // instead of attempting to change it.
            throw new StorePreviouslyExtendedException(dataID);
        }

        Path oldPath = fileSystemReadableData.getPath();

        // The new expiry is derived from the blob's current directory, which for an unextended
        // blob is the expiry encoded in its dataId.
        Calendar expiryDate = expireDirCalendar.getDateForPath(oldPath);
        expiryDate.add(Calendar.DATE, requestedDaysToExtend);
        Path newPath = Paths.get(
                expireDirCalendar.ensurePathForDate(expiryDate), dataID);

        try {

            // The move is done as copy, metadata update, then delete so that the original stays
            // readable until the new copy is complete. REPLACE_EXISTING overwrites any leftover
            // copy from an earlier failed attempt.
            Files.copy(oldPath, newPath, EXTENSION_EXPIRATION_COPY_OPTIONS);
        } catch (IOException e) {
            // failed to copy the blob. it may be that some of the
            // components of the new blob are in place.
            try {
                // A partial copy is removed so probing does not later find an incomplete blob at
                // the extended location.
                Files.deleteIfExists(newPath);
            } catch (IOException e2) {
                // failed to clean up. record the failure
                if (LOG.isLoggable(Level.FINER)) {
                    LOG.log(Level.FINER, "failed to clean up " + newPath, e);
                }
            }
            // throw the original error.
            throw new StoreIOException(e);
        }

        // Set about updating file metadata.
        try {
            FileSystemUtils.setFilePermissions(newPath, false);

            FileSystemMetaData metaData = fileSystemReadableData.getMetaData();
            metaData.setExpiryDate(computeHTTPDateFormat(expiryDate));
            // The expiry date is rewritten in the copy's metadata only; the dataId still encodes
            // the original expiry.
            metaData.save(newPath, syncWrites);
        } catch (StoreIOException e) {
            // Failed to update metadata. make another effort to
            // clean up the new copy.
            try {
                Files.deleteIfExists(newPath);
            }  catch (IOException e1) {
            	if (LOG.isLoggable(Level.FINER)) {
                    LOG.log(Level.FINER, "failed to clean up " + newPath, e);
                }
            }
            // The original blob is untouched at this point, so the data stays available with its
            // old expiry.
            throw e;
        }

        // no errors so far. remove the original path
        try {
            // Until this delete succeeds both copies exist, and reads keep resolving to the
            // original because probing tries offset 0 first.
            Files.delete(oldPath);
        } catch (IOException e) {
            // couldn't delete the old blob.
            try {
                // If the original cannot be removed, the new copy is dropped so the blob stays at
                // a single location.
                Files.deleteIfExists(newPath);
            } catch (IOException e2) {
                // failed to clean up. record the failure
                if (LOG.isLoggable(Level.FINER)) {
                    LOG.log(Level.FINER, "failed to clean up " + newPath, e);
                }
            }
            throw new StoreIOException(e);
        }

        // success!!
        return requestedDaysToExtend;
    }
}
