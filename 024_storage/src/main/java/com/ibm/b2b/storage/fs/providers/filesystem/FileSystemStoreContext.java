/*
 * Turns a configuration map into checked, fixed settings for one store variant that keeps its
 * files on disk, and passes those settings to each FileSystemStore it builds. The constructor
 * reads required and optional keys and builds cipher, hash and compression parameter objects. It
 * also works out the retired state from a config flag and from marker files in the variant's
 * config directory. Retired and deleted states are one-way CountDownLatches handed to every store
 * from getStore, next to a thread pool that the first getStore call creates and close shuts down.
 * Static helpers set up a new variant's directories and write RETIRED and DELETED marker files
 * once the given path and service name match the bucket XML values.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.CompressionLevelType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.exception.FileCreateException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreConfigurationException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.fs.compression.StorageCompressionParameters;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.messagedigest.StorageHashParameters;
import com.ibm.b2b.storage.fs.security.SecurityUtils;
import com.ibm.b2b.storage.fs.security.StorageCipherParameters;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.zip.Deflater;

import javax.crypto.SecretKey;

/**
 * One instance serves one bucket and service name pair and may build many stores over its life.
 * All of those stores share its latches, parameter objects and thread pool.
 */
public class FileSystemStoreContext implements StoreContext {

    /**
     * Any regular file in the config directory whose name starts with this prefix marks the
     * variant retired. ensureRetireMarkerFilePresent adds an underscore and a random UUID, so
     * several markers may exist and any one of them is enough.
     */
    public static final String RETIRED_FILE_PREFIX = "RETIRED";

    private static final StorageFsLogPortal LOG = new StorageFsLogPortal(FileSystemStoreContext.class);

    /**
     * Config property for a Boolean that specifies whether to always use
     * Synchronous writes.
     */
    public static final String CONFIG_SYNC_WRITES = "syncWrites";

    public static final String CONFIG_BUCKET_NAME = "bucketName";

    public static final String CONFIG_SERVICE_NAME = "serviceName";

    public static final String CONFIG_BUFFER_SIZE = "bufferSize";

    /**
     * Root directory for the variant. The constructor makes sure it ends in a separator, and the
     * config directory is this path, then the service name, then "config".
     */
    public static final String CONFIG_BASE_FILE_PATH = "baseFilePath";

    /**
     * Default copy buffer size (32k).
     */
    public static final int DEFAULT_BUFFER_SIZE = 32768;

    /**
     * By default do not use a direct write policy.
     */
    public static final boolean DEFAULT_SYNC_WRITES = false;

    /**
     * Config property for the encryption algorithm
     */
    public static final String CONFIG_ASYMMETRIC_ALGORITHM = "encryptionAlgorithm";

    /**
     * Cipher transformation used when CONFIG_ASYMMETRIC_ALGORITHM is absent: AES in CBC mode with
     * PKCS#5 padding. It is passed as the algorithm to StorageCipherParameters.
     */
    public static final String DEFAULT_ASYMMETRIC_ALGORITHM = "AES/CBC/PKCS5Padding";

    public static final String CONFIG_ENCRYPTION_FLAG = "encryptionFlag";

    public static final Boolean DEFAULT_ENCRYPTION_FLAG = Boolean.TRUE;

    public static final String CONFIG_ENCRYPTION_KEY_SIZE = "encryptionKeySize";

    /**
     * Key size in bits handed to StorageCipherParameters when CONFIG_ENCRYPTION_KEY_SIZE is
     * absent.
     */
    public static final int DEFAULT_ENCRYPTION_KEY_SIZE = 128;

    public static final String CONFIG_KEYSTORE = "keyStore";

    /**
     * Only initialize reads this key, and it requires a byte[] there when encryption is on. The
     * constructor never looks at it.
     */
    public static final String CONFIG_ENCRYPTION_SALT = "encryptionSalt";

    /**
     * Alias of the key-encryption key inside the KeyStore given under CONFIG_KEYSTORE. It is
     * required whenever encryption is on.
     */
    public static final String CONFIG_KEYSTORE_ALIAS = "keyStoreAlias";

    /**
     * Config property for a Boolean that specifies whether to always MD5 checksum
     */
    public static final String CONFIG_STORE_WITH_MD5_ALWAYS = "storeWithMD5Always";

    public static final Boolean DEFAULT_STORE_WITH_MD5_ALWAYS = Boolean.TRUE;

    /**
     * Config property for a int that specifies how many days to allow blob to
     * live
     */
    public static final String CONFIG_MAXIMUM_LIFESPAN_IN_DAYS = "maximumLifespanInDays";

    /**
     * Config property that specifies the Size of the async thread pool
     */
    public static final String CONFIG_ASYNC_THREAD_MAX = "asyncThreadMax";

    /**
     * Configuration property indicating that the associated provisioning id has
     * been retired
     */
    public static final String CONFIG_RETIRED = "retired";

    public static final Boolean DEFAULT_RETIRED = Boolean.FALSE;

    /**
     * Configuration property indicating the member id associated with this
     * provisioning id
     */
    public static final String CONFIG_MEMBER_ID = "memberId";

    /**
     * Configuration property indicating the bundle version associated with this
     * provisioning id
     */
    public static final String CONFIG_BUNDLE_VERSION = "bundleVersion";

    /**
     * Configuration property indicating the metadata type used to store
     */
    public static final String CONFIG_METADATA_TYPE = "metaDataType";

    /**
     * validateMaximumLifespanInDays replaces, rather than rejects, any lifespan outside the MIN to
     * MAX range. For example, 0 and 4000 both become 30.
     */
    public static final int DEFAULT_MAXIMUM_LIFESPAN_IN_DAYS = 30;

    public static final int MAX_MAXIMUM_LIFESPAN_IN_DAYS = 3650; // 10 years

    public static final int MIN_MAXIMUM_LIFESPAN_IN_DAYS = 1;

    /**
     * Thread count of the fixed pool that getExecutorService creates when CONFIG_ASYNC_THREAD_MAX
     * is absent.
     */
    public static final int DEFAULT_FS_ASYNC_THREAD_MAX = 10;

    /**
     * Configuration property indicating the reaper lease acquisition period in
     * millis
     */
    public static final String CONFIG_REAPER_LEASE_ACQUISITION_IN_MILLIS = "reaperLeaseAcquisitionInMillis";

    /**
     * This lease setting and the duration below are passed to FileSystemStore unchanged. No range
     * check is applied here.
     */
    public static final int DEFAULT_REAPER_LEASE_ACQUISITION_IN_MILLIS = 5000;

    /**
     * Configuration property indicating the reaper lease duration in millis.
     */
    public static final String CONFIG_REAPER_LEASE_DURATION_IN_MILLIS = "reaperLeaseDurationInMillis";

    public static final int DEFAULT_REAPER_LEASE_DURATION_IN_MILLIS = 3600000; // 1
                                                                               // hr

    private static final String DEFAULT_METADATA_TYPE = MetadataRepresentationType.METADATA_IN_FILE_HEADER.value();

    public static final String CONFIG_DIVULGE_BLOBS_AT_CREATION_TIME = "divulgeBlobsAtCreationTime";

    public static final boolean DEFAULT_DIVULGE_BLOBS_AT_CREATION_TIME = false;

    /**
     * Read only when divulgeBlobsAtCreationTime is true, and then it is required. In every other
     * case the field stays null.
     */
    public static final String CONFIG_DIVULGE_BLOBS_INTO = "divulgeBlobsInto";

    /**
     * Only initialize reads this key. It passes the string on to
     * FileSystemStoreContextInitializer.createVariantDirStructure.
     */
    public static final String CONFIG_BUCKET_FILE_CONTENTS = "bucketFileContents";
    
    public static final String CONFIG_ENABLE_COMPRESSION = "enableCompression";
    
    public static final boolean DEFAULT_ENABLE_COMPRESSION = false;
    
    /**
     * Required only when compression is enabled. getCompressionLevelInDeflater matches the value
     * ignoring case.
     */
    public static final String CONFIG_COMPRESSION_LEVEL = "compressionLevel";
    
    public static final String DEFAULT_COMPRESSION_LEVEL = CompressionLevelType.DEFAULT_COMPRESSION.value();

    private final int asyncThreadMax;

    private final String bucketName;

    private final String serviceName;

    /**
     * Not final because the constructor may add a separator. After construction it always ends
     * with File.separator.
     */
    private String bucketBaseFilePath;

    private final int bufferSize;

    private final boolean syncWrites;

    private final int maximumLifespanInDays;

    /**
     * Null until the first getStore call. It is created lazily while holding the instance lock.
     */
    private ExecutorService executorService;

    private final StorageCipherParameters cipherParameters;

    private final StorageHashParameters hashParameters;

    /**
     * Count 0 means retired and count 1 means active. The constructor sets it from the config flag
     * and marker files, retire counts it down, and every store gets this same object.
     */
    private final CountDownLatch retired;

    /**
     * Starts at 1 and delete counts it to 0. A latch only moves one way, so repeated countDown
     * calls leave it at 0 and a deleted context cannot become undeleted.
     */
    private final CountDownLatch deleted = new CountDownLatch(1);

    /**
     * The normalized path baseFilePath/serviceName/config, where the RETIRED marker files are
     * kept.
     */
    private final Path storeConfigDirectoryPath;

    private final String memberId;

    private final String bundleVersion;

    private final String metadataType;

    private final int reaperLeaseAcquisitionInMillis;

    private final int reaperLeaseDurationInMillis;

    private final boolean divulgeBlobsAtCreationTime;

    private final String divulgeBlobsInto;
    
    private final StorageCompressionParameters compressionParameters;

    /**
     *
     * @param config the config for the storage
     * @throws StoreCipherException if a crypto error occurs while initializing
     *             the service
     * @throws StoreInvalidValueException if any of the values are incorrect
     * @throws StoreIOException if the retire marker file cannot be created
     */
    FileSystemStoreContext(Map<String, Object> config)
            throws StoreInvalidValueException, StoreCipherException, StoreIOException {

        // A null map is rejected with an unchecked exception before any key is looked up.
        if (config == null) {
            throw new IllegalArgumentException("Must provide configuration");
        }

        this.bucketName = Utilities.getRequiredStringConfig(config, CONFIG_BUCKET_NAME);
        Utilities.validateBucketName(this.bucketName);

        this.serviceName = Utilities.getRequiredStringConfig(config, CONFIG_SERVICE_NAME);
        // The service name is checked together with the bucket name, so the bucket name has to be
        // read first.
        Utilities.validateServiceName(this.bucketName, this.serviceName);

        this.bucketBaseFilePath = Utilities.getRequiredStringConfig(config, FileSystemStoreContext.CONFIG_BASE_FILE_PATH);

        // Makes sure the path ends in a separator. For example, /data/store becomes /data/store/
        // where '/' is the separator. delete passes this adjusted value as both paths to
        // createVariantDeleteFile, so the equality check there always matches.
        if (!this.bucketBaseFilePath.endsWith(File.separator)) {
            this.bucketBaseFilePath = this.bucketBaseFilePath + File.separatorChar;
        }

        this.bufferSize = Utilities.getOptionalIntConfig(config, CONFIG_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);

        this.syncWrites = Utilities.getOptionalBooleanConfig(config, CONFIG_SYNC_WRITES, DEFAULT_SYNC_WRITES);

        // Runs before any marker file can be written. A bad crypto config, such as encryption on
        // with no key store or alias, therefore stops construction without touching the file
        // system.
        this.cipherParameters = initializeCrypto(config);

        // default to always md5 checksum
        boolean storeWithMD5AlwaysFlag = Utilities.getOptionalBooleanConfig(config, CONFIG_STORE_WITH_MD5_ALWAYS,
                DEFAULT_STORE_WITH_MD5_ALWAYS);
        this.hashParameters = new StorageHashParameters(storeWithMD5AlwaysFlag);

        this.maximumLifespanInDays = validateMaximumLifespanInDays(
                Utilities.getOptionalIntConfig(config, CONFIG_MAXIMUM_LIFESPAN_IN_DAYS, DEFAULT_MAXIMUM_LIFESPAN_IN_DAYS));

        // Not range-checked here. The value goes straight to Executors.newFixedThreadPool, which
        // throws IllegalArgumentException for values below 1 on the first getStore call.
        this.asyncThreadMax = Utilities.getOptionalIntConfig(config, CONFIG_ASYNC_THREAD_MAX, DEFAULT_FS_ASYNC_THREAD_MAX);

        // For example, base /data/store/ and service svc1 give /data/store/svc1/config.
        this.storeConfigDirectoryPath = Paths.get(this.bucketBaseFilePath, this.serviceName, "config").normalize();

        // the variant is retired if the "retired" flag is passed in as true
        // or a retire marker file is already present
        boolean configuredRetirementValue = Utilities.getOptionalBooleanConfig(config, CONFIG_RETIRED, DEFAULT_RETIRED);
        // A missing or unreadable config directory gives false rather than an error, because
        // isRetireMarkerFilePresent swallows IOException.
        boolean fileMarkedRetirementValue = isRetireMarkerFilePresent(this.storeConfigDirectoryPath);
        // Either source is enough. A latch built with count 0 is already open, so isRetired
        // returns true straight away.
        if (configuredRetirementValue || fileMarkedRetirementValue) {
            this.retired = new CountDownLatch(0);
        }

        else {
            this.retired = new CountDownLatch(1);
        }

        // Writes a marker when only the config flag asked for retirement, so a later context built
        // over the same directory sees it as retired even without the flag. If a marker was
        // already found, nothing is written.
        if (isRetired() && !fileMarkedRetirementValue) {
            // retired in injected config but no mark in FS
            ensureRetireMarkerFilePresent(this.storeConfigDirectoryPath);
        }

        // Null when absent. The value is passed to FileSystemStore as is, like bundleVersion
        // below.
        this.memberId = Utilities.getOptionalStringConfig(config, CONFIG_MEMBER_ID, null);
        this.bundleVersion = Utilities.getOptionalStringConfig(config, CONFIG_BUNDLE_VERSION, null);

        this.metadataType = Utilities.getOptionalStringConfig(config, CONFIG_METADATA_TYPE, DEFAULT_METADATA_TYPE);

        this.reaperLeaseAcquisitionInMillis = Utilities.getOptionalIntConfig(config, CONFIG_REAPER_LEASE_ACQUISITION_IN_MILLIS,
                DEFAULT_REAPER_LEASE_ACQUISITION_IN_MILLIS);

        this.reaperLeaseDurationInMillis = Utilities.getOptionalIntConfig(config, CONFIG_REAPER_LEASE_DURATION_IN_MILLIS,
                DEFAULT_REAPER_LEASE_DURATION_IN_MILLIS);

        this.divulgeBlobsAtCreationTime = Utilities.getOptionalBooleanConfig(config, CONFIG_DIVULGE_BLOBS_AT_CREATION_TIME,
                DEFAULT_DIVULGE_BLOBS_AT_CREATION_TIME);

        // Creation-time divulging needs a target, so the target key is required only in this case.
        if (this.divulgeBlobsAtCreationTime) {
            this.divulgeBlobsInto = Utilities.getRequiredStringConfig(config, CONFIG_DIVULGE_BLOBS_INTO);
        }

        else {
            this.divulgeBlobsInto = null;
        }
        
        boolean enableCompression = Utilities.getOptionalBooleanConfig(config, CONFIG_ENABLE_COMPRESSION, DEFAULT_ENABLE_COMPRESSION);
        
        // Stays -1 when compression is off. Deflater.DEFAULT_COMPRESSION is also -1, so the level
        // alone does not show whether compression is on; the enabled flag passed next to it does.
        int compressionLevelinInt = -1;
        
        if (enableCompression) {

        	String compressionLevel = null;
        	compressionLevel = Utilities.getRequiredStringConfig(config, CONFIG_COMPRESSION_LEVEL);
        	
        	if (compressionLevel == null){
        		throw new IllegalArgumentException("Required configuration [" + CONFIG_COMPRESSION_LEVEL + "] not provided");
        	}
        	// An unknown name such as FAST maps to -1, the same value as DEFAULT_COMPRESSION, and
        	// raises no error.
        	compressionLevelinInt = getCompressionLevelInDeflater(compressionLevel);
        }
        
        // The compressor uses the same buffer size as the copy buffer given to the store.
        compressionParameters = new StorageCompressionParameters(enableCompression, compressionLevelinInt, this.bufferSize);
    }

    /**
     *
     * @param config contains the encryptionFlag
     * @throws StoreCipherException if a crypto error occurs while generating
     *             the key
     */
    private StorageCipherParameters initializeCrypto(Map<String, Object> config) throws StoreCipherException {

        String encryptionAlgorithm = Utilities.getOptionalStringConfig(config, CONFIG_ASYMMETRIC_ALGORITHM, DEFAULT_ASYMMETRIC_ALGORITHM);
        // Unlike the other crypto settings, the flag is read through the required-config helper
        // and has no default here.
        boolean encryptionFlag = Utilities.getRequiredBooleanConfig(config, CONFIG_ENCRYPTION_FLAG);
        int encryptionKeySize = Utilities.getOptionalIntConfig(config, CONFIG_ENCRYPTION_KEY_SIZE, DEFAULT_ENCRYPTION_KEY_SIZE);

        // Read straight from the map. A value that is not a KeyStore fails with
        // ClassCastException, and so does a non-String alias below.
        KeyStore keyStore = (KeyStore) config.get(CONFIG_KEYSTORE);

        // With encryption off, both key store and alias may be null. They are still passed on,
        // together with the flag, to SecurityUtils.getSecretKey.
        if (encryptionFlag && keyStore == null) {
            throw new IllegalArgumentException("Required configuration [" + CONFIG_KEYSTORE + "] not provided");
        }

        String keyStoreAlias = (String) config.get(CONFIG_KEYSTORE_ALIAS);
        if (encryptionFlag && keyStoreAlias == null) {
            throw new IllegalArgumentException("Required configuration [" + CONFIG_KEYSTORE_ALIAS + "] not provided");
        }

        // Looks up the key-encryption key from the key store and alias. The same flag is passed as
        // well.
        SecretKey keyEncryptionKey = SecurityUtils.getSecretKey(encryptionFlag, keyStore, keyStoreAlias);

        StorageCipherParameters cipherParameters = new StorageCipherParameters(encryptionFlag, encryptionAlgorithm, encryptionKeySize, keyEncryptionKey);

        return cipherParameters;

    }

    /**
     * An out-of-range value is replaced entirely by the default, not clamped to the nearest bound.
     * For example, 0 gives 30 and 3651 gives 30, while 1 and 3650 pass through unchanged.
     */
    private int validateMaximumLifespanInDays(int lifespan) {

        if (lifespan < MIN_MAXIMUM_LIFESPAN_IN_DAYS || lifespan > MAX_MAXIMUM_LIFESPAN_IN_DAYS) {

            // reset value to default if provided lifespan is invalid
            if (LOG.isLoggable(Level.WARNING)) {
                // The warning is only logged and construction carries on with the default.
                LOG.logLifespanOutOfRangeWarning(MIN_MAXIMUM_LIFESPAN_IN_DAYS,
                        MAX_MAXIMUM_LIFESPAN_IN_DAYS,
                        DEFAULT_MAXIMUM_LIFESPAN_IN_DAYS);
            }

            return DEFAULT_MAXIMUM_LIFESPAN_IN_DAYS;
        }

        return lifespan;
    }

    /**
     * Builds a new FileSystemStore on every call. Each one receives the same latch objects, so a
     * later retire or delete on this context changes the state those stores hold. The first call
     * also creates the thread pool.
     */
    @Override
    public Store getStore() throws StoreInvalidValueException, StoreIOException,
            StoreCipherException {
        return new FileSystemStore(this.bucketName, this.serviceName, this.bucketBaseFilePath, this.bufferSize,
                this.syncWrites,
                this.cipherParameters,
                this.hashParameters,
                this.maximumLifespanInDays,
                getExecutorService(),
                this.retired,
                this.deleted,
                this.memberId,
                this.bundleVersion,
                this.metadataType,
                this.reaperLeaseAcquisitionInMillis,
                this.reaperLeaseDurationInMillis,
                this.divulgeBlobsAtCreationTime,
                this.divulgeBlobsInto,
                this.compressionParameters);
    }

    /**
     * Only opens the in-memory latch, and calling it again has no further effect. Unlike
     * createVariantRetireFile it writes no marker file, so a context built later sees the
     * retirement only if the config flag or an existing marker says so.
     */
    public void retire() throws StoreIOException {
        this.retired.countDown();
    }

    public boolean isRetired() {
        return this.retired.getCount() == 0;
    }

    /**
     * The latch is opened before the DELETED file is written, so if the write fails the context
     * still reports itself as deleted.
     */
    public void delete() throws StoreIOException, StoreInvalidValueException, StoreParseException, StoreMD5MismatchException {
        // mark the variant deleted and create its DELETED file
        this.deleted.countDown();
        createVariantDeleteFile(this.bucketBaseFilePath, this.serviceName, this.bucketBaseFilePath, this.serviceName, this.cipherParameters.getEncryptionFlag());
    }

    public boolean isDeleted() {
        return this.deleted.getCount() == 0;
    }

    /**
     * Shuts the pool down only if getStore ever created one. shutdown lets queued tasks finish and
     * does not wait for them.
     */
    public void close() {
        shutdownExecutorService();
    }

    // Internal methods

    private static boolean isRetireMarkerFilePresent(Path storeConfigDirectoryPath) throws StoreIOException {
        DirectoryStream<Path> pathList = null;
        try {
            // Only regular files count, so a subdirectory whose name starts with RETIRED is
            // ignored. The first match ends the scan.
            pathList = Files.newDirectoryStream(storeConfigDirectoryPath);
            for (Path path : pathList) {
                if (path.toFile().isFile()) {
                    String thisName = path.getFileName().toString();
                    if (thisName.startsWith(RETIRED_FILE_PREFIX)) {
                        return true;
                    }
                }
            }
            return false;
        }

        catch (IOException e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "failed with IOException to find retired file: ", e);
            }
            // Any IOException, including a missing directory, is treated as not retired and logged
            // only at FINE.
            return false;
        }

        finally {
            if (pathList != null) {
                // Runs on every path, including the early return true, so the directory stream is
                // always closed once it has been opened.
                FileSystemUtils.quietClose(storeConfigDirectoryPath.toString(), pathList);
            }
        }
    }

    private static void ensureRetireMarkerFilePresent(Path storeConfigDirectoryPath) throws StoreIOException {
        // Scans again before writing, so repeated calls add no second marker once one exists. The
        // random UUID suffix keeps new marker names from clashing.
        if (!isRetireMarkerFilePresent(storeConfigDirectoryPath)) {
            Path retiredFile = Paths.get(storeConfigDirectoryPath.toString(), RETIRED_FILE_PREFIX + "_"
                    + UUID.randomUUID().toString());
            try {
                Files.createFile(retiredFile);
            }

            catch (IOException ioe) {
                // Unlike the scan, a failed create is an error. If the config directory does not
                // exist, Files.createFile throws and either construction or
                // createVariantRetireFile fails.
                throw new StoreIOException(retiredFile.toString(), ioe);
            }
        }

    }

    /**
     * Synchronized so that concurrent getStore calls create only one pool. Daemon threads keep the
     * pool from holding the JVM open at exit.
     */
    private synchronized ExecutorService getExecutorService() {

        if (this.executorService == null) {
            this.executorService = Executors.newFixedThreadPool(this.asyncThreadMax, new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }
            });
        }

        return this.executorService;
    }

    /**
     * Uses the same lock as getExecutorService, so shutdown cannot interleave with creating the
     * pool.
     */
    private synchronized void shutdownExecutorService() {
        if (this.executorService != null) {

            this.executorService.shutdown();
        }
    }

    @Override
    public String toString() {
        // Prints the retired latch object, whose text shows its count, rather than a boolean.
        // Member id, metadata and compression settings are not included.
        return "FileSystemStoreContext [asyncThreadMax=" + this.asyncThreadMax + ", bucketName=" + this.bucketName + ", serviceName="
                + this.serviceName + ", bucketBaseFilePath=" + this.bucketBaseFilePath + ", bufferSize=" + this.bufferSize + ", syncWrites="
                + this.syncWrites + ", maximumLifespanInDays=" + this.maximumLifespanInDays + ", executorService=" + this.executorService
                + ", cipherParameters=" + this.cipherParameters + ", hashParameters=" + this.hashParameters + ", retired=" + this.retired
                + "]";
    }

    public long getUsableSpace() {
        // Returns the bytes this JVM may use on the volume holding the base path.
        // File.getUsableSpace gives 0 if the path does not exist.
        return new File(this.bucketBaseFilePath).getUsableSpace();
    }

    /**
     * Creates the deleted variant file
     *
     * @throws StoreInvalidValueException if the service name or base file path
     *             does not match the one in the bucket XML
     * @throws StoreIOException if the delete file cannot be created
     */
    public static void createVariantDeleteFile(String baseFilePath, String serviceName, String baseFilePathInBucketXML,
            String serviceNameInBucketXML, boolean isEncryptionAtRestInBucketXML)
            throws StoreInvalidValueException, StoreIOException, StoreParseException, StoreMD5MismatchException {
        // The caller's service name and path must exactly equal the bucket XML values, including
        // any trailing separator, or the call fails before touching the file system. The service
        // name is checked first, and a null on either side fails.
        if (serviceNameInBucketXML == null || serviceName == null || !serviceNameInBucketXML.equals(serviceName)) {
            throw new StoreInvalidValueException("provisioningId", serviceName, serviceNameInBucketXML);
        }
        else if (baseFilePath == null || baseFilePathInBucketXML == null || !baseFilePath.equals(baseFilePathInBucketXML)) {
            throw new StoreInvalidValueException("baseFilePath", baseFilePath, baseFilePathInBucketXML);
        }

        // For example, base /data/store/ and service svc1 give /data/store/svc1/config/DELETED.
        // This path is not normalized, unlike the retire path.
        Path deletePath = Paths.get(baseFilePath, serviceName, "config", "DELETED");
        try {
            // create the delete file
            if (!Files.exists(deletePath)) {
                Files.createFile(deletePath);
            }
        }

        catch (IOException e) {
            // A missing config directory also ends up here.
            throw new FileCreateException(deletePath, e);
        }
    }

    public static void createVariantRetireFile(String baseFilePath, String serviceName, String baseFilePathInBucketXML,
            String serviceNameInBucketXML)
                    throws StoreInvalidValueException, StoreIOException {
        // Same match rules as createVariantDeleteFile: service name first, then base path, with
        // null on either side failing.
        if (serviceNameInBucketXML == null || serviceName == null || !serviceNameInBucketXML.equals(serviceName)) {
            throw new StoreInvalidValueException("provisioningId", serviceName, serviceNameInBucketXML);
        }

        else if (baseFilePath == null || baseFilePathInBucketXML == null || !baseFilePath.equals(baseFilePathInBucketXML)) {
            throw new StoreInvalidValueException("baseFilePath", baseFilePath, baseFilePathInBucketXML);
        }

        // Built from the XML values, which equal the caller's values once the checks above pass.
        Path storeConfigDirectoryPath = Paths.get(baseFilePathInBucketXML, serviceNameInBucketXML, "config").normalize();
        ensureRetireMarkerFilePresent(storeConfigDirectoryPath);
    }

    /**
     * Initialize a new FileSystemStore variant.
     * <p>
     * Create the necessary directories for the new variant.
     * </p>
     *
     * @param config the configuration map; encryptionFlag, metaDataType,
     *            baseFilePath, serviceName, bucketFileContents, bundleVersion
     *            and memberId are required, and keyStore, encryptionSalt and
     *            keyStoreAlias are required when encryption is enabled
     * @throws StoreConfigurationException if either configuration is wrong or a
     *             required key is missing
     * @throws StoreInvalidStateException if the store is not in a valid state
     * @throws StoreIOException if an I/O issue occurs
     * @throws StoreParseException if an error occurs during parsing of a file
     * @throws StoreCipherException if a crypto error occurs
     * @throws StoreInvalidValueException if configuration value is invalid
     * @throws StoreMD5MismatchException if the store fails any of the included
     *             integrity checks
     */
    static void initialize(Map<String, Object> config) throws StoreConfigurationException,
            StoreInvalidStateException, StoreIOException,
            StoreParseException, StoreCipherException, StoreInvalidValueException,
            StoreMD5MismatchException {
    	
        // parse method parameters
        String isEncryptionAtRestString = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_ENCRYPTION_FLAG, String.class);
        // The flag is read as a String here, not a Boolean. Boolean.parseBoolean turns anything
        // other than "true", in any case, into false.
        boolean isEncryptionAtRest = Boolean.parseBoolean(isEncryptionAtRestString);
        
        KeyStore keyStore = null;
        byte[] encryptionSalt = null;
        String keyStoreAlias = null;

        // Key store, salt and alias are needed only with encryption and stay null otherwise.
        if (isEncryptionAtRest) {
            keyStore = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_KEYSTORE, KeyStore.class);
            encryptionSalt = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_ENCRYPTION_SALT, byte[].class);
            keyStoreAlias = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_KEYSTORE_ALIAS, String.class);
        }

        String metaDataType = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_METADATA_TYPE, String.class);
        // An exact, case-sensitive match. Any other value, including the file-header type, gives
        // false.
        boolean metaDataInExtAttr = metaDataType.equals(MetadataRepresentationType.METADATA_AS_EXT_ATTRS.value());

        String baseFilePath = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_BASE_FILE_PATH, String.class);
        String serviceName = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_SERVICE_NAME, String.class);

        String bucketFileContents = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_BUCKET_FILE_CONTENTS, String.class);
        // Unlike the constructor, which treats bundleVersion and memberId as optional,
        // initialization requires both.
        String bundleVersion = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_BUNDLE_VERSION, String.class);
        String memberId = getRequiredInitConfig(config, FileSystemStoreContext.CONFIG_MEMBER_ID, String.class);

        // create dir structure
        FileSystemStoreContextInitializer.createVariantDirStructure(keyStore,
                serviceName,
                metaDataInExtAttr,
                baseFilePath,
                bucketFileContents,
                isEncryptionAtRest,
                bundleVersion,
                memberId,
                encryptionSalt,
                keyStoreAlias);

    }

    /**
     * A null value and a value of the wrong type both raise StoreConfigurationException naming the
     * key. For example, Boolean.TRUE under encryptionFlag fails as "wrong type" because initialize
     * asks for a String.
     */
    static <E> E getRequiredInitConfig(Map<String, Object> config, String key, Class<E> requiredReturnType) throws StoreConfigurationException {

        Object val = config.get(key);

        if (val == null) {
            throw new StoreConfigurationException(key, "not specified");
        }

        if (!requiredReturnType.isInstance(val)) {
            throw new StoreConfigurationException(key, "wrong type");
        }


        // isInstance has already passed, so this cast cannot throw.
        return requiredReturnType.cast(val);
    }
    
    /**
     * Maps a level name, ignoring case, to a Deflater constant: DEFAULT_COMPRESSION gives -1,
     * BEST_COMPRESSION gives 9 and BEST_SPEED gives 1. Any other name also gives -1, and a null
     * name throws NullPointerException.
     */
    static int getCompressionLevelInDeflater(String compressionLevel){
    
        int compressionLevelinDeflater = -1;        			

    	if (compressionLevel.equalsIgnoreCase("DEFAULT_COMPRESSION")){
    		
    		compressionLevelinDeflater = Deflater.DEFAULT_COMPRESSION;
    	} else if (compressionLevel.equalsIgnoreCase("BEST_COMPRESSION")){
    		
    		compressionLevelinDeflater = Deflater.BEST_COMPRESSION;
    	} 	else if (compressionLevel.equalsIgnoreCase("BEST_SPEED")){
    		
    		compressionLevelinDeflater = Deflater.BEST_SPEED;
    	}		

    	return compressionLevelinDeflater;
    	
    }

}
