package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.ChangeConfig;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.provisioning.entities.Persistable;
import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.storage.core.spi.exception.FileOpenException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.fs.security.SecurityUtils;
import com.ibm.b2b.storage.server.configuration.StorageServerConfiguration;
import com.ibm.b2b.storage.server.exception.KeyStoreValidationException;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;
import com.ibm.b2b.storage.server.provisioner.validation.ValidatorFactory;
import com.ibm.b2b.system.configuration.jpa.entities.member.MemberConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Provide static methods common for all provisioners
 */
public class ProvisionerUtils {

    /**
     * Name of the first bucket provisioned
     */
    public static final String DEFAULT_FIRST_STORAGE_BUCKET_NAME = "1st_provisioned";

    public static final String DEFAULT_FIRST_STORAGE_BUCKET_VARIANT_ID = "0";

    public static final String MAXIMUM_VARIANT_ID = "63";

    public static final String OVA_STORAGE_LOCATION = "/meg/storage";

    public static final String DEFAULT_MOUNT_POINT_NAME = "defaultmount";

    /**
     * default buffer size for buffered readers and writers
     */
    public static final String DEFAULT_BUFFER_SIZE = "32768";

    /**
     * default listen port for a demo installation
     */
    public static final String DEFAULT_DEMO_LISTEN_PORT = "9083";

    /**
     * State string representing a provisioning request in the created state
     */
    public static final String PROV_REQ_CREATED = "PROV_REQ_CREATED";

    /**
     * @param provRequest
     * @return StorageServerConfig
     */
    static StorageServerConfig getStorageServerConfig(ProvisioningRequest provRequest) {
        return (StorageServerConfig) provRequest.getBody().getAny();
    }

    /**
     * @param provRequest
     * @return ChangeConfig
     */
    static ChangeConfig getChangeConfig(ProvisioningRequest provRequest) {
        return (ChangeConfig) provRequest.getBody().getAny();
    }

    /**
     * Read configuration file to get StorageServerConfig
     * 
     * @param fullPathToBucketXml path to file bucket.xml
     * @return StorageServerConfig referencing bucket.xml
     * @throws StoreParseException 
     * @throws StoreIOException 
     * @throws StoreMD5MismatchException 
     */
    public static StorageServerConfig getStorageServerConfigFromBucketXmlFile(Path fullPathToBucketXml) throws StoreParseException, StoreMD5MismatchException,
                    StoreIOException {
        // check MD5 Checksum before proceding.
        FileSystemStoreContextInitializer.checkBucketXMLMD5Hash(fullPathToBucketXml);
        // The MD5 check above runs first, so a bucket.xml whose hash does not match throws
        // StoreMD5MismatchException before JAXB ever opens it.
        StorageServerConfig storageServerConfig = null;
        FileInputStream xmlInputStream = null;
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(StorageServerConfig.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            xmlInputStream = new FileInputStream(fullPathToBucketXml.toFile());
            storageServerConfig = (StorageServerConfig) unmarshaller.unmarshal(xmlInputStream);
        } catch (JAXBException e) {
            throw new StoreParseException(e);
        } catch (FileNotFoundException e) {
            // A missing file becomes FileOpenException carrying the path, and parse failures
            // become StoreParseException.
            throw new FileOpenException(fullPathToBucketXml, e);
        } finally {
            // A failure while closing is ignored, so a config that was read in full is still
            // returned.
            if (xmlInputStream != null) {
                try {
                    xmlInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return storageServerConfig;

    }

    /**
     * Returns string which represents contents of PersistedStorageServerConfig
     * 
     * @param storageServerConfig
     * @return formatted XML string for writing to file
     * @throws StoreParseException 
     */
    public static String getXMLString(StorageServerConfig storageServerConfig) throws StoreParseException {
        Marshaller jaxbMarshaller = null;
        StringWriter sw = new StringWriter();
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(StorageServerConfig.class);
            jaxbMarshaller = jaxbContext.createMarshaller();
            // Indented output, because the string is written to a file as is.
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true); // pretty print the xml
            jaxbMarshaller.marshal(storageServerConfig, sw);
        } catch (JAXBException e) {
            throw new StoreParseException(e);
        }
        return sw.toString();
    }

    /**
     * Null or empty values are rejected before the existence check. A validator failure is
     * rethrown with its violated rule and the original exception kept as the cause.
     */
    static void validateDirectoryParameter(String dirParameterName, String dirParameterValue) throws StoreInvalidValueException {
        if (dirParameterValue == null || dirParameterValue.isEmpty()) {
            throw new StoreInvalidValueException(dirParameterName, dirParameterValue, Messages.get().provisionerUtilsNonEmpty());
        }
        try {
            ValidatorFactory.directoryExistsValidator().validate(dirParameterValue, dirParameterName);
        } catch (ValidationException ex) {
            throw new StoreInvalidValueException(dirParameterName, dirParameterValue, ex.getErrorCode().getViolatedRule(), ex);
        }
    }

    /**
     * Tokens are split on any run of commas and whitespace, so "1, 2  3" gives [1, 2, 3]. A
     * leading separator yields an empty first token, which is skipped. Null or empty text gives an
     * empty list. A non-integer or out-of-int-range token throws ValidationException naming that
     * token.
     */
    public static List<Integer> listFromTextInteger(String context, String text) throws ValidationException {
        List<Integer> result = new ArrayList<>();

        if (StringUtils.isEmpty(text)) {
            return result;
        }

        for (String s : text.split("[,\\s]+")) {
            if (StringUtils.isEmpty(s)) {
                continue;
            }
            try {
                result.add(Integer.parseInt(s));
            } catch (NumberFormatException ex) {
                throw ValidationException.invalidValue(context, s, Messages.get().provisionerUtilsFailureInteger());
            }
        }
        return result;
    }

    /**
     * Uses the same splitting as listFromTextInteger. "a,b c" gives [a, b c] split into [a, b, c],
     * and null or empty text gives an empty list.
     */
    public static List<String> listFromTextString(String text) {
        List<String> result = new ArrayList<>();

        if (StringUtils.isEmpty(text)) {
            return result;
        }

        for (String s : text.split("[,\\s]+")) {
            if (StringUtils.isEmpty(s)) {
                continue;
            }
            result.add(s);
        }
        return result;
    }

    /**
     * Joins with single spaces, so the result splits back into the same elements with
     * listFromText*.
     */
    public static String toText(List<?> list) {
        return StringUtils.join(list, " ");
    }

    /**
     * The variant id string must pass the variant number validator before it is parsed. A failure
     * surfaces as IllegalArgumentException.
     */
    public static String makeServiceName(String bucketName, String variantId) throws IllegalArgumentException {
        try {
            ValidatorFactory.variantNumberValidator().validate(variantId, "makeServiceName#variantId");
        } catch (ValidationException ve) {
            throw new IllegalArgumentException(ve.getMessage(), ve);
        }

        return makeServiceName(bucketName, Integer.valueOf(variantId));
    }

    public static String makeServiceName(String bucketName, Integer variantId) {

        // The variant is padded to at least two digits: bucket "orders" with variant 3 gives
        // "orders_var03", and with 12 gives "orders_var12".
        String serviceName = MessageFormat.format("{0}_var{1,number,00}", bucketName, variantId);

        return serviceName;
    }

    /**
     * Create path to a variant.
     * 
     * @param basePath path to the *top* of the directory structure
     * @param bucketName bucket
     * @param variantId variant id
     * @return location of the variant
     */
    public static Path makeVariantPath(String basePath, String bucketName, Integer variantId) {
        // Layout is <basePath>/<bucket>_varNN/config/bucket.xml. normalize() folds "." and ".."
        // segments.
        Path dir = Paths.get(basePath, makeServiceName(bucketName, variantId));
        return dir.normalize();
    }

    /**
     * Create path to a config directory for a locator.
     * 
     * @param basePath path to the *top* of the directory structure
     * @param bucketName bucket
     * @param variantId variant id
     * @return descriptor of the config directory for a locator
     */
    public static Path makeConfigDirectoryPath(String basePath, String bucketName, Integer variantId) {
        Path variantPath = makeVariantPath(basePath, bucketName, variantId);
        Path filePath = Paths.get(variantPath.toString(), "config");
        return filePath.normalize();
    }

    public static DirectoryStream<Path> makeConfigDirectoryStream(String basePath, String bucketName, Integer variantId) throws IOException {

        Path configDir = makeConfigDirectoryPath(basePath, bucketName, variantId);
        return Files.newDirectoryStream(configDir);
    }

    public static Path makeBucketXMLPath(String basePath, String bucketName, Integer variantId) {
        Path configPath = makeConfigDirectoryPath(basePath, bucketName, variantId);
        Path bucketxml = Paths.get(configPath.toString(), "bucket.xml");
        return bucketxml.normalize();
    }

    /**
     * True if any regular file in config starts with "RETIRED", so a directory with that name does
     * not count. A missing config directory throws IOException instead of returning false.
     */
    public static boolean isVariantRetired(String basePath, String bucketName, Integer variantId) throws IOException {
        DirectoryStream<Path> dstream = makeConfigDirectoryStream(basePath, bucketName, variantId);
        try {
            for (Path file : dstream) {
                String fileName = file.getFileName().toString();
                if (Files.isRegularFile(file) && fileName.startsWith("RETIRED")) {
                    return true;
                }
            }
        } finally {
            try {
                dstream.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * Exact name "DELETED" of any file type, unlike the visibility check, which requires a regular
     * file.
     */
    public static boolean isVariantDeleted(String basePath, String bucketName, Integer variantId) throws IOException {
        return Files.exists(Paths.get(makeConfigDirectoryPath(basePath, bucketName, variantId).toString(), "DELETED"));
    }

    /**
     * Check if the variant is suppose to be considered visible for the purpose of enumeration.
     * <p/>
     * The current definition of being visible is causing the "config" directory to exist and neither of these conditions to be true:
     * <li>the directory contains a file that begins with "RETIRED"</li>
     * <li>the directory contains a file that has the name "DELETED"</li>
     * 
     * @param basePath path to the mount
     * @param bucketName name of the bucket
     * @param variantId variant id
     * @return true if the variant is a candidate for visible; false otherwise
     * @throws IOException underlying IO exception
     */
    public static boolean isVariantConsideredVisible(String basePath, String bucketName, Integer variantId) throws IOException {

        Path configDir = makeConfigDirectoryPath(basePath, bucketName, variantId);
        // A missing config directory means not visible, so unlike isVariantRetired no exception is
        // thrown here.
        if (!Files.isDirectory(configDir)) {
            return false;
        }

        DirectoryStream<Path> dstream = Files.newDirectoryStream(configDir);
        try {
            for (Path file : dstream) {
                String fileName = file.getFileName().toString();
                if (Files.isRegularFile(file) && (fileName.startsWith("RETIRED") || fileName.equals("DELETED"))) {
                    return false;
                }
            }
        } finally {
            try {
                dstream.close();
            } catch (IOException ignored) {
            }
        }
        return true;
    }

    /**
     * Uses the {@link com.ibm.b2b.storage.server.provisioner.StorageServerConfigPersistableQueryManager StorageServerConfigPersistableQueryManager} object
     * to assemble a set of buckets that based on the below conditions
     * 
     * @param queryManager a implmentations that allows queying the data store for StorageServerConfig fields and attributes
     * @param suppressRetiredVariants will leave variants marked by RETIRED files out of the final superset
     * @param suppressDeletedVariants will leave variants marked by DELETED files out of the final superset
     * @param suppressLookUpMarkerFile will suppress delete marker lookup in the event that the store uses an implementation where the lookup situation is
     *        undesirable or impractical
     * @return a sorted collection of bucket names
     * @throws StoreInvalidValueException
     * @throws IOException
     * @throws PersistenceException 
     * @throws JAXBException 
     */
    public static Set<String> getBucketListByQuery(StorageServerConfigPersistableQueryManager queryManager, boolean suppressRetiredVariants,
                                                   boolean suppressDeletedVariants, boolean suppressLookUpMarkerFile) throws IOException, PersistenceException,
                    JAXBException, StoreInvalidValueException {
        // TreeSet sorts bucket names and merges variants of the same bucket. A bucket is listed if
        // any one of its variants passes the filters.
        Set<String> result = new TreeSet<String>();
        List<Persistable> variants = queryManager.getPersistedStorageServerConfigConfigurations();
        for (Persistable v : variants) {
            String bucketName = FileSystemStoreContextInitializer.getBucketFromServiceName(v.getId());
            Integer id = FileSystemStoreContextInitializer.getIdFromServiceNameAsInteger(v.getId());
            StorageServerConfig ssc = queryManager.inflatePersistable(v);
            // With marker lookup suppressed, only the retired flag stored in the config is
            // checked, and suppressDeletedVariants has no effect in this branch.
            if (suppressLookUpMarkerFile) {
                if (suppressRetiredVariants && ssc.isRetired())
                    continue;
            } else if ((suppressDeletedVariants && isVariantDeleted(ssc.getBaseFilePath(), bucketName, id))
                       || (suppressRetiredVariants && isVariantRetired(ssc.getBaseFilePath(), bucketName, id))) {
                // Marker files are looked up under each variant's own base path. The deleted check
                // runs first and short-circuits the retired check.
                continue;
            }
            result.add(bucketName);
        }
        return result;
    }

    public static String formatProvisioningRequest(ProvisioningRequest request, Class<?>... classes) throws JAXBException {

        // The classes must cover the request type and whatever element its body carries, or
        // marshal fails.
        JAXBContext jaxbContext = JAXBContext.newInstance(classes);
        Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

        // 10240 is only the initial capacity, and the buffer grows as needed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(10240);
        marshaller.marshal(request, bos);
        try {
            // JAXB writes UTF-8 by default, so the bytes are decoded with the same charset.
            return bos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(Messages.get().provisionerUtilsCouldNotFindUTF8(), e);
        }
    }

    /**
     * Unmarshall a Java object from it's string representation.
     * 
     * @param xmlString
     * @param objectClass
     * @return object
     * @throws StoreParseException
     */

    public static Object getObjectFromXMLString(String xmlString, Class<?> objectClass) throws StoreParseException {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(objectClass);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

            return unmarshaller.unmarshal(new StreamSource(new StringReader(xmlString)));
        } catch (JAXBException e) {
            throw new StoreParseException(e);
        }
    }

    public static boolean validateKeyStoreForBucket(StorageServerConfiguration storageServerConfiguration, KeyStore keyStore, Properties metadataProps,
                                                    String keyStoreAlias) throws KeyStoreValidationException, StoreIOException, StoreCipherException,
                    StoreParseException {
        String variantName = storageServerConfiguration.getServiceName();
        // Both properties must be present. Otherwise the comparison below throws
        // NullPointerException.
        String savedmd5Digest = metadataProps.getProperty("md5Digest");
        String encryptedMd5 = metadataProps.getProperty("encryptedMd5Digest");

        SecretKey secretKey = null;
        secretKey = SecurityUtils.getSecretKey(storageServerConfiguration.getEncryptionFlag(), keyStore, keyStoreAlias);
        String decryptedMD5 = decryptBucketMetaData(encryptedMd5, secretKey);
        // The decrypted value is re-encoded as Base64, so the saved digest must be stored in
        // Base64. The method either returns true or throws; it never returns false.
        if (!savedmd5Digest.equals(decryptedMD5)) {
            throw new KeyStoreValidationException(variantName, Messages.get().provisionerUtilsKeyStoreNotValid());
        }
        return true;
    }

    private static String decryptBucketMetaData(String strToDecrypt, SecretKey secretKey) throws StoreCipherException {
        try {
            // Any decryption failure, such as a padding error from a wrong key, becomes
            // StoreCipherException.
            Cipher keyManagerCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            keyManagerCipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decodedString = Base64.decodeBase64(strToDecrypt);
            byte[] decryptedVal = keyManagerCipher.doFinal(decodedString);
            return new String(Base64.encodeBase64(decryptedVal));
        } catch (Exception e) {
            throw new StoreCipherException(Messages.get().provisionerUtilsFailureToDecrypt(), e);
        }
    }

    /**
     * Gives "<name>-<id>", for example "node1-7", and null when there is no current member.
     */
    public static String getMemberIdentifier(MemberConfiguration currentMember) {
        String memberId = null;
        if (currentMember != null) {
            memberId = currentMember.getMemberName() + "-" + currentMember.getMemberId();
        }
        return memberId;
    }

    public static String getBundleVersion(@SuppressWarnings("rawtypes") Class bundleClass) {
        String bundleVersion = "unknown";
        // Returns null when the class was not loaded by an OSGi bundle, which leaves "unknown".
        Bundle bundle = FrameworkUtil.getBundle(bundleClass);
        if (bundle != null) {
            bundleVersion = bundle.getSymbolicName() + " " + bundle.getVersion().toString();
        }
        return bundleVersion;
    }

    public static StorageServerConfig getBucketFileStorageServerConfig(String baseFilePath, String provisioningId) throws StoreParseException,
                    StoreMD5MismatchException, StoreIOException {

        // The same path as makeBucketXMLPath when provisioningId is the service name, but without
        // normalize().
        Path bucketXMLPath = Paths.get(baseFilePath, provisioningId, "config", "bucket.xml");
        return getStorageServerConfigFromBucketXmlFile(bucketXMLPath);
    }

}
