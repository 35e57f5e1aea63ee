package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.storage.core.spi.exception.DirectoryCreateException;
import com.ibm.b2b.storage.core.spi.exception.FileOpenException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.utils.DataId;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.security.SecurityUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.UserDefinedFileAttributeView;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

/**
 * Static Initialization routines supporting the FileSystem Store Provider instances.  These are kept apart from the FileSystem Store Context constructor so that directory
 * structures and meta files can be created and verified separately from the instantiation of the Context Provider.  The filesystem bucket file structure is shown here.<p/>
 * <ul> <li>bucketFolder -- variant Directory</li> <li>bucketFolder / variant .. root directory of the variant</li> <li>bucketFolder / variant /config .. config directory of the
 * variant</li> <li>bucketFolder / variant /config/bucket.xml bucket definition file</li> <li>bucketFolder / variant /config/bucket.xml.meta meta file one-to-one with the
 * bucket.xml file.</li> <li>bucketFolder / variant /config/DELETED file signaling variant has been deleted at config level.</li> <li>bucketFolder / variant /
 * expiration .. empty/valid directory</li> <li>bucketFolder/BUCKET_NAME_var&lt;variantid[2-digits]&gt; .. variant directory name.</li> </ul>
 */
public class FileSystemStoreContextInitializer
{
    private static final String EMPTY = "";
    /**
     * The variant id is two digits from 00 to 63, so FOO_var7 and FOO_var64 are rejected; \w+ also
     * allows underscores in the bucket name, so A_B_var01 yields bucket A_B.
     */
    private final static String REGEX = "(?<" + GROUP.bucket.name() + ">\\w+)_var(?<" + GROUP.variantid.name() + ">([0-5][0-9])|(6[0-3]))$";
    /**
     * Matching uses matches(), so the whole service name must fit the pattern, not just a suffix.
     */
    private static Pattern variantFilenamePattern = Pattern.compile(REGEX);

    private static final StorageFsLogPortal LOG = new StorageFsLogPortal(FileSystemStoreContextInitializer.class);

    private static final String METADATA_REPRESENTATION = "MetadataRepresentation";
    private static final String METADATA_AS_EXT_ATTR = "METADATA_AS_EXT_ATTR";

    private final static String EXTENDED_ATTRS_VALIDITY_TEST_FILE = "ExtendedAttrs_validity_test_file";

    /**
     * md5Digest -- property key that indicates MD5 digest of the bucket file.
     */
    public static final String MD5DIGEST_KEY = "md5Digest";
    
    /**
     * encryptedMd5Digest -- property key storing encrypted MD5 digest.
     */
    public static final String ENCRYPTED_MD5DIGEST_KEY = "encryptedMd5Digest";
    
    /**
     * memberID -- property key that indicates member id
     */
    public static final String MEMBER_ID_KEY = "memberID";
    
    /**
     * bundle-version -- property key that indicates bundle version
     */
    public static final String BUNDLE_VERSION_KEY = "bundle-version";

    /**
     * encryptionSalt -- property key storing the Base64-encoded encryption salt
     */
    public static final String PBE_SALT_KEY = "encryptionSalt";


    /**
     * DELETED -- name of the file indicating that the variant has been marked deleted.
     */
    public static final String DELETED = "DELETED";

    public static final String CONFIG_DIR = "config";

    public static final String EXPIRATION_DIR = "expiration";

    public static final String BUCKET_XML_META = "bucket.xml.meta";

    public static final String BUCKET_XML = "bucket.xml";


    /**
     * Builds the configuration map used to initialize a file system store context.
     * 
     * @param keyStore keyStore instance for a particular bucket.
     * @param serviceName -- serviceName (required) - Also known as Variant
     * @param metaDataInExtAttr - Whether metadata will be stored in extended attributes
     * @param baseFilePath -- path to the directory containing the directory represented by by serviceName. (required)
     * @param bucketFileContents -- Contents of the bucket file as would be represented in the bucket.xml file.
     * @param isEncryptionAtRest -- indicates whether the particular bucket instance of this variant is encrypted at rest.
     */
    public static Map<String, Object> createFileSystemStoreContextInitializationMap(KeyStore keyStore, String serviceName,
            boolean metaDataInExtAttr, String baseFilePath, String bucketFileContents, boolean isEncryptionAtRest, String bundleVersion, String memberId,
            byte[] encryptionSalt, String keystoreAlias)
    {
        // Keys here are the names the store context reads; renaming one breaks the lookup on the
        // other side without a compile error.
        Map<String, Object> configMap = new HashMap<String, Object>();
        configMap.put("keyStore", keyStore);
        configMap.put("serviceName", serviceName);
        // The metadata type is stored as the string value of the enum, not the enum itself.
        configMap.put("metaDataType", metaDataInExtAttr ? MetadataRepresentationType.METADATA_AS_EXT_ATTRS.value() : MetadataRepresentationType.METADATA_IN_FILE_HEADER.value());
        configMap.put("baseFilePath", baseFilePath);
        configMap.put("bucketFileContents", bucketFileContents);
        // The encryption flag is stored as the text "true" or "false", not as a Boolean.
        configMap.put("encryptionFlag", Boolean.toString(isEncryptionAtRest));
        configMap.put("bundleVersion", bundleVersion);
        configMap.put("memberId", memberId);
        configMap.put("encryptionSalt", encryptionSalt);
        configMap.put("keyStoreAlias", keystoreAlias);
        return configMap;
    }

    /**
     * During the "variant create" or "variant create request", create the directory structure for the file system store provider implementation.
     * 
     * @param keyStore keyStore instance for a particular bucket.
     */
    static void createVariantDirStructure(KeyStore keyStore,
            String serviceName, boolean metaDataInExtAttr, String baseFilePath,
            String bucketFileContents,
            boolean isEncryptionAtRest, String bundleVersion, String memberId, byte[] encryptionSalt, String keyStoreAlias)
            throws StoreInvalidStateException, StoreIOException, StoreParseException, StoreCipherException,
            StoreInvalidValueException, StoreMD5MismatchException {

        // All three paths sit under baseFilePath/serviceName, matching the layout in the class
        // description.
        final Path variantPath = Paths.get(baseFilePath, serviceName);
        final Path configPath = Paths.get(baseFilePath, serviceName, CONFIG_DIR);
        final Path expirationPath = Paths.get(baseFilePath, serviceName, EXPIRATION_DIR);

        // A duplicate provisioning request for an already initialized variant is accepted only if its contents match
        // the present bucket.xml and the variant is not marked DELETED.
        if (Files.exists(variantPath) && Files.exists(configPath)) {
            // If config exists but bucket.xml does not, this falls through and writes bucket.xml
            // and its meta file into the existing directories.
            Path bucketXMLPath = Paths.get(configPath.toString(), BUCKET_XML);
            if (Files.exists(bucketXMLPath)) {
                // A repeat request counts as a duplicate only when its MD5 equals that of the
                // bucket.xml on disk; any byte difference, including line endings, is rejected.
                final String currentRequestDigest = getMd5Digest(bucketFileContents);
                String previouslyGeneratedDigest = generateMD5OfFile(bucketXMLPath);
                if (!currentRequestDigest.equals(previouslyGeneratedDigest)) throw new StoreInvalidStateException("Contents of duplicate provisioning request does not match already present bucket.xml");
                Path deletedFilePath = Paths.get(configPath.toString(), DELETED);
                // A variant marked DELETED cannot be provisioned again under the same name even
                // with identical contents.
                if (Files.exists(deletedFilePath)) throw new StoreInvalidStateException(MessageFormat.format("{0} file exists for variant [{1}] ",DELETED, serviceName));
                return;
            }
        } else {
            try {
                // Directories are created only when the variant or config directory is missing;
                // createDirectories leaves existing parents alone.
                Files.createDirectories(configPath);
            } catch (IOException e) {
                throw new DirectoryCreateException(configPath, e);
            }
            try {
                Files.createDirectories(expirationPath);
            } catch (IOException e) {
                throw new DirectoryCreateException(expirationPath, e);
            }
        }
        // bucket.xml must be written before the meta properties are built, because the digest is
        // read back from the file.
        createBucketXML(bucketFileContents, configPath);

        Properties bucketMetaDataProps = generateBucketMetaDataProps(configPath, keyStore, isEncryptionAtRest, serviceName, bundleVersion, memberId, encryptionSalt, keyStoreAlias);
        createBucketMetaFile(configPath, bucketMetaDataProps);

        if (metaDataInExtAttr) {
            try {
                validateExtendedAttrMetadata(configPath, serviceName);
            } catch (StoreInvalidValueException e) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, MessageFormat
                            .format(
                                    "Provisioning validation for extended attribute support has failed for variant {0}, variant will be marked DELETED",
                                    serviceName));
                }
                // A variant whose extended attributes fail validation is left on disk marked
                // DELETED, so a later identical request is rejected at the DELETED check.
                FileSystemStoreContext.createVariantDeleteFile(baseFilePath, serviceName, baseFilePath, serviceName, isEncryptionAtRest);
                throw e;
            }
        }
    }

    /**
     * Writes a test file in config and then sets two user attributes on it, throwing
     * StoreInvalidValueException if either write fails or the file was not created.
     */
    private static void validateExtendedAttrMetadata(final Path configPath, String serviceName) throws StoreInvalidValueException
    {
        final Path tempFilePath = Paths.get(configPath.toString(), EXTENDED_ATTRS_VALIDITY_TEST_FILE);
        Exception createException = null;
        try {
            // The test file is created or overwritten and then kept; it is not removed after
            // validation.
            Files.write(tempFilePath, "Testing extended attributes for the bucket provisioned".getBytes(), StandardOpenOption.CREATE);
            FileSystemUtils.setFilePermissions(tempFilePath, false);
        } catch (Exception e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat
                        .format("Preprocessor could not validate if metadata as extended attributes will work as expected. There could be errors during a write and get to the bucket  [{0}]  ",
                                serviceName));
            }
            createException = e;
        }

        // validate the test file was able to be created
        if (tempFilePath.toFile().exists()) {
            UserDefinedFileAttributeView userView = Files.getFileAttributeView(tempFilePath, UserDefinedFileAttributeView.class);
            if (userView == null) {
                throw new StoreInvalidValueException(METADATA_REPRESENTATION, METADATA_AS_EXT_ATTR,
                        "Extended attributes are not supported. ");
            }
            try {
                String attributeName = "testing";
                userView.write(attributeName, Charset.defaultCharset().encode(attributeName));
            } catch (IOException e) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, MessageFormat.format(
                            "Extended attributes validation failed. Not supported for bucket  [{0}].", serviceName) + e);
                }
                throw new StoreInvalidValueException(METADATA_REPRESENTATION, METADATA_AS_EXT_ATTR,
                        "Extended attributes are not supported. ",e);
            }
            // the test file is valid, now test that the extended attr name does not exceed the maximum number of characters (ie. if
            // the directory path is too long)
            try {
                // The data id is built from the real bucket name and variant id at the current GMT
                // time, so the attribute name has the length a real entry would have.
                String dataId = DataId.generateDataId(getBucketFromServiceName(serviceName), getIdFromServiceNameAsInteger(serviceName), new GregorianCalendar(TimeZone
                        .getTimeZone("GMT")).getTimeInMillis()).getDataId();
                String attributeName = "expiration.yyyy.mm.dd.hh.mm." + dataId + "contentTypeParameters";
                // drop a prefix as long as the test file's config-relative name
                String bucketMetaFileNameToReplace = "config." + EXTENDED_ATTRS_VALIDITY_TEST_FILE;
                // Only the first characters are dropped, as many as "config." plus the test file
                // name, to make a name as long as a real attribute would be when stored.
                attributeName = attributeName.substring(bucketMetaFileNameToReplace.length());
                userView.write(attributeName, Charset.defaultCharset().encode(attributeName));
            } catch (IOException e) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, MessageFormat.format(
                            "Extended attributes validation failed. BaseFilePath for bucket  [{0}] is too long.", serviceName) + e);
                }
                throw new StoreInvalidValueException(METADATA_REPRESENTATION, METADATA_AS_EXT_ATTR,
                        "Extended attributes validation failed. BaseFilePath for bucket is too long. ",e);
            }
        } else {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat
                        .format("Preprocessor could not validate if metadata as extended attributes will work as expected. There could be errors during a write and get to the bucket  [{0}]  ",
                                serviceName));
            }
            // Reached when the write did not throw but the file still does not exist.
            if (createException == null) {
                throw new StoreInvalidValueException(METADATA_REPRESENTATION, METADATA_AS_EXT_ATTR,
                        "Extended attributes could not be validated.");
            }
            throw new StoreInvalidValueException(METADATA_REPRESENTATION, METADATA_AS_EXT_ATTR,
                    "Extended attributes were not validated, file could not be created.", createException);
        }
    }

    /**
     * Builds the properties for bucket.xml.meta from the bucket.xml already written under
     * configPath.
     */
    static Properties generateBucketMetaDataProps(Path configPath,
            KeyStore keyStore, boolean isEncryptionAtRest,
            String serviceName, String bundleVersion, String memberId, byte[] encryptionSalt, String keyStoreAlias)
            throws StoreCipherException, FileOpenException
    {
        SecretKey secretKey = null;
        if (isEncryptionAtRest) {
            secretKey = SecurityUtils.getSecretKey(true, keyStore, keyStoreAlias);
        }

        Path bucketXMLPath = configPath.resolve(BUCKET_XML);
        String mD5Hash = generateMD5OfFile(bucketXMLPath);
        // Without encryption at rest, the encrypted digest is stored as an empty string, not left
        // out.
        String encryptedMD5Hash = EMPTY;
        if (secretKey != null) {
            encryptedMD5Hash = encryptBucketMetaData(mD5Hash, secretKey);
        }
        String encryptionSaltEncoded = EMPTY;
        if (encryptionSalt != null) {
            encryptionSaltEncoded = Base64.encodeBase64String(encryptionSalt);
        }
        Properties metadataProps = new Properties();
        metadataProps.put(MD5DIGEST_KEY, mD5Hash);
        metadataProps.put(ENCRYPTED_MD5DIGEST_KEY, encryptedMD5Hash);
        metadataProps.put(PBE_SALT_KEY, encryptionSaltEncoded);
        // Properties does not accept null values, so absent member id and bundle version are
        // stored as empty strings.
        metadataProps.put(MEMBER_ID_KEY, memberId != null ? memberId : EMPTY);
        metadataProps.put(BUNDLE_VERSION_KEY, bundleVersion != null ? bundleVersion : EMPTY);

        return metadataProps;
    }

    private static void createBucketXML(String bucketFileContents, final Path configPath) throws StoreIOException, StoreParseException
    {
        Path bucketXMLPath = Paths.get(configPath.toString(), BUCKET_XML);

        try {
            // CREATE without TRUNCATE_EXISTING overwrites from the start, so shorter new contents
            // leave old trailing bytes in the file.
            Files.write(bucketXMLPath, bucketFileContents.getBytes(), StandardOpenOption.CREATE);
            FileSystemUtils.setFilePermissions(bucketXMLPath, true);
        } catch (IOException e) {
            throw new StoreIOException(e);
        }
    }

    /**
     * The Base64 digest is decoded to the 16 raw MD5 bytes before encryption; with PKCS5 padding
     * these give 32 bytes of ciphertext, stored as Base64.
     */
    private static String encryptBucketMetaData(String strToEncrypt, SecretKey secretKey) throws StoreCipherException
    {
        try {
            Cipher keyManagerCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            keyManagerCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedVal = keyManagerCipher.doFinal(Base64.decodeBase64(strToEncrypt));
            return new String(org.apache.commons.codec.binary.Base64.encodeBase64(encryptedVal));
        } catch (Exception e) {
            throw new StoreCipherException(e);
        }
    }

    private static String getMd5Digest(String contents)
    {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new StoreRuntimeException(e);
        }
        // getBytes uses the platform default charset, while the file digest hashes raw bytes; they
        // match only when the file was written with the same charset, as createBucketXML does.
        messageDigest.update(contents.getBytes());
        return generateBase64Hash(messageDigest.digest());
    }

    public static Properties getBucketXMLMetaData(String baseFilePath, String serviceName) throws StoreParseException, StoreIOException
    {
        Path bucketXMLPath = Paths.get(baseFilePath, serviceName, CONFIG_DIR, BUCKET_XML);
        return getBucketXMLMetaData(bucketXMLPath);
    }

    private static Properties getBucketXMLMetaData(Path bucketXMLPath) throws StoreParseException, FileOpenException, StoreIOException
    {
        // The meta file is always the bucket.xml path with ".meta" added.
        Path bucketXMLMetaPath = Paths.get(bucketXMLPath.toString() + ".meta");
        Properties metadataProps = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(bucketXMLMetaPath.toFile());
            metadataProps.loadFromXML(is);
        }
        catch (InvalidPropertiesFormatException e) {
            throw new StoreParseException(e);
        } catch (FileNotFoundException e) {
            throw new FileOpenException(bucketXMLMetaPath, e);
        } catch (IOException e) {
            throw new StoreIOException (bucketXMLMetaPath.toString(),e);
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e) {
            }
        }

        return metadataProps;
    }


    public static void createBucketMetaFile(Path configPath, Properties metadataProps) throws StoreIOException, StoreCipherException
    {
        OutputStream mdfileOs = null;
        Path bucketXMLMetaPath = configPath.resolve(BUCKET_XML_META);
        try {
            mdfileOs = new FileOutputStream(bucketXMLMetaPath.toFile());
        } catch (FileNotFoundException e) {
            throw new FileOpenException(bucketXMLMetaPath, e);
        }
        try {
            // The meta file is saved as an XML properties file, which is the format
            // getBucketXMLMetaData reads with loadFromXML.
            metadataProps.storeToXML(mdfileOs, "created by StorageProvisioningPreProcessor");
            FileSystemUtils.setFilePermissions(bucketXMLMetaPath, true);
        } catch (IOException e) {
            throw new StoreIOException(e);
        } finally {
            if (mdfileOs != null) try {
                mdfileOs.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Takes a string like FOO_var01. Throws StoreInvalidValueException exception if serviceName is empty or does not match the bucket_varXX pattern.
     * 
     * @return String FOO
     * @throws StoreInvalidValueException
     */
    public static String getBucketFromServiceName(String serviceName) throws StoreInvalidValueException {
        return getGroupFromServiceName(serviceName, GROUP.bucket);
    }

    /** interpret a serviceName string getting the group identified by the given group
     * @param serviceName A serviceName, for example FOO_var00
     * @param group Either GROUP.bucket or GROUP.variantid
     * @return the matched part of the serviceName
     * @throws StoreInvalidValueException
     */
    public static String getGroupFromServiceName(String serviceName, GROUP group) throws StoreInvalidValueException
    {
        // Null and empty names are rejected with the same exception as a name that does not match
        // the pattern.
        if (StringUtils.isEmpty(serviceName)) throw new StoreInvalidValueException("serviceName", "", "not empty");
        Matcher m = variantFilenamePattern.matcher(serviceName);
        if ( !m.matches())
            throw new StoreInvalidValueException("serviceName", serviceName, REGEX);
        return m.group(group.name());
    }
    
    private static enum GROUP{ bucket,variantid}

    /**
     * Takes a string like FOO_var01. Throws StoreInvalidValueException exception if serviceName is empty or does not match the bucket_varXX pattern.
     * 
     * @return String 01
     * @throws StoreInvalidValueException
     */
    public static String getIdFromServiceName(String serviceName) throws StoreInvalidValueException
    {
        return getGroupFromServiceName(serviceName,GROUP.variantid);
    }

    /**
     * Takes a string like FOO_var01. Throws StoreInvalidValueException exception if serviceName is empty or does not match the bucket_varXX pattern.
     * 
     * @return Integer value of XX.  Ex. FOO_var04.    4 would be returned.
     * @throws StoreInvalidValueException
     */
    public static Integer getIdFromServiceNameAsInteger(String serviceName) throws StoreInvalidValueException
    {
        // Leading zeros are dropped, so FOO_var07 gives 7.
        return Integer.valueOf(getGroupFromServiceName(serviceName,GROUP.variantid));
    }
    /**
     * 
     * Check if the string is a sensible service name without throwing on a mismatch.
     * 
     * @return a boolean, true if serviceName is of the form bucket_varXX
     */
    public static boolean isServiceName(String serviceName)
    {
        // Unlike getGroupFromServiceName, there is no empty check here, so a null name is passed
        // straight to the matcher.
        return variantFilenamePattern.matcher(serviceName).matches();
    }

    /**
     * Computes the Base64-encoded MD5 digest of the contents of a file.
     *
     * @param filePath the path where we would like to generate the md5 value of the contents of the file.
     * 
     * @throws FileOpenException
     */
    public static String generateMD5OfFile(Path filePath) throws FileOpenException
    {
        MessageDigest messageDigest = null;
        InputStream is = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new StoreRuntimeException(e);
        }

        try {
            is = new FileInputStream(filePath.toFile());
            byte[] buffer = new byte[8192];
            int read = 0;
            // Reading stops when read returns zero or less, which covers end of stream.
            while ((read = is.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }

        } catch (IOException e) {
            throw new FileOpenException(filePath,e);
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e) {
            }
        }

        // Digests from this method and from getMd5Digest use the same Base64 form, so they can be
        // compared as strings.
        return generateBase64Hash(messageDigest.digest());

    }

    private static String generateBase64Hash(byte[] hash) {
        String result = null;
        try {
            // Base64 output is plain ASCII, so this encoding changes no characters.
            result = new String(Base64.encodeBase64(hash),"us-ascii");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("The us-ascii encoding is unavailable to generate the Content-MD5 header",e);
        }
        return result;
    }

    /**
     * 
     * @param servicePath Path like &lt;baseFilePath&gt;/FOO_var00
     * @throws StoreInvalidValueException if any of the paths don't exist 
     */
    static void confirmDirectoriesInPlace(final Path servicePath) throws StoreInvalidValueException {
        // The three checks run in order, so the exception names the first missing directory.
        if ( ! Files.exists(servicePath)) throw new StoreInvalidValueException(servicePath.toString(),"does not exist", "must exist");
        Path configPath = Paths.get(servicePath.toString(),CONFIG_DIR);
        if ( ! Files.exists(configPath)) throw new StoreInvalidValueException(configPath.toString(),"does not exist", "must exist");
        Path expirationPath = Paths.get(servicePath.toString(),EXPIRATION_DIR);
        if ( ! Files.exists(expirationPath)) throw new StoreInvalidValueException(expirationPath.toString(),"does not exist", "must exist");
    }
    
    public static void checkBucketXMLMD5Hash(String baseFilePath,String serviceName) throws StoreMD5MismatchException, StoreParseException, StoreIOException
    {
        Path bucketXMLPath = Paths.get(baseFilePath, serviceName, CONFIG_DIR,  BUCKET_XML);
        
        checkBucketXMLMD5Hash(bucketXMLPath);
    }

    public static void checkBucketXMLMD5Hash(Path bucketXMLPath) throws StoreParseException, StoreIOException, StoreMD5MismatchException
    {
        Properties metadataProps;
        String md5Digest = null;
        String savedmd5Digest = null;

        metadataProps = getBucketXMLMetaData(bucketXMLPath);
        md5Digest = generateMD5OfFile(bucketXMLPath);

        savedmd5Digest = metadataProps.getProperty(MD5DIGEST_KEY);
        // A meta file without an md5Digest entry makes getProperty return null, so this line
        // throws NullPointerException instead of a mismatch.
        if (!savedmd5Digest.equals(md5Digest)) throw new StoreMD5MismatchException(md5Digest, savedmd5Digest);
    }
}
