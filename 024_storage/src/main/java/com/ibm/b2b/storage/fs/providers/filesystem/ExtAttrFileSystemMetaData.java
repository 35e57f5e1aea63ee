/*
 * Persists and restores file-system blob metadata as user-defined extended attributes on the blob
 * file itself. save writes each non-null field as a named attribute in the platform default
 * charset, flattens content-type parameters into prefixed keys and writes key material only when
 * encryption is on. The static load lists the file's attributes and rejects a file carrying none
 * of the known metadata keys. It then decodes each value, passes most through verifyMetaData,
 * optionally checks expiry, and builds a new instance with the same provider. Both directions
 * reach the file only through FileAttributeViewProvider.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.storage.core.spi.exception.StoreExpiredDataException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;
import com.ibm.b2b.storage.core.utils.MetaDataValidator;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.UserDefinedFileAttributeView;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtAttrFileSystemMetaData extends FileSystemMetaData {

    /**
     * Supplies the UserDefinedFileAttributeView for a path; save uses it for every write, and load
     * hands it on to the instance it returns.
     */
    FileAttributeViewProvider fileAttrViewProvider;

    /**
     * Sets only the fields the superclass constructor takes, plus the provider; the key, IV,
     * algorithm and the encryption and compression flags are not touched here.
     */
    ExtAttrFileSystemMetaData(Path blobPath, String md5Hash, String filename, String contentType, String charset,
            Map<String, String> contentTypeParameters, Long fileSize, String domain, String expiryDate,
            FileAttributeViewProvider fileAttrViewProvider) {
        super(blobPath, md5Hash, filename, contentType, charset, contentTypeParameters, fileSize, domain,
                expiryDate);
        this.fileAttrViewProvider = fileAttrViewProvider;
    }

    /**
     * Full constructor used by load: delegates the common fields, then fills the encryption and
     * compression fields the shorter constructor leaves alone.
     */
    public ExtAttrFileSystemMetaData(Path blobPath, String md5Hash, String filename, String contentType,
            String charset, Map<String, String> contentTypeParameters, Long fileSize, String domain, String secretKey,
            String initVector, String algo, boolean encryption, String expiryDate, boolean compression,
            FileAttributeViewProvider fileAttrViewProvider) {
        this(blobPath, md5Hash, filename, contentType, charset, contentTypeParameters, fileSize, domain, expiryDate,
                fileAttrViewProvider);
        this.fileAttrViewProvider = fileAttrViewProvider;
        this.secretKey = secretKey;
        this.iv = initVector;
        this.algorithm = algo;
        this.isEncryptionEnabled = encryption;
        this.isCompressionEnabled = compression;
    }

    /**
     * Attribute names written here must match the keys load recognises, because load ignores
     * unknown names and a mismatch makes that value silently come back null. Attributes already on
     * the file that this call does not write, such as a content-type parameter removed since the
     * last save, are left in place.
     */
    @Override
    public void save(Path correspondingBlobPath, boolean isDynamicProvisioning) throws StoreIOException {
        UserDefinedFileAttributeView userView = fileAttrViewProvider.getFileAttributeView(correspondingBlobPath,
                UserDefinedFileAttributeView.class);
        saveExtendedAttribute(userView, "md5Digest", md5Hash);
        saveExtendedAttribute(userView, "filename", filename);
        saveExtendedAttribute(userView, "contentType", contentType);
        saveExtendedAttribute(userView, "charset", charset);
        // Each parameter becomes its own attribute, so boundary=abc is stored as
        // contentTypeParameters_boundary with value abc.
        if (contentTypeParameters != null) {
            for (Map.Entry<String, String> entry : contentTypeParameters.entrySet()) {
                saveExtendedAttribute(userView, "contentTypeParameters_" + entry.getKey(),
                        entry.getValue());
            }
        }
        // The flag is written in both cases, so a reload sees an explicit false; the key material
        // attributes exist only when it is true.
        saveExtendedAttribute(userView, "encrypted", Boolean.toString(isEncryptionEnabled));
        if (isEncryptionEnabled) {
            saveExtendedAttribute(userView, "secretKey", secretKey);
            saveExtendedAttribute(userView, "IV", iv);
            saveExtendedAttribute(userView, "cipherProv", cipherProvider);
            saveExtendedAttribute(userView, "encrAlgo", algorithm);
        }
        saveExtendedAttribute(userView, "compressed", Boolean.toString(isCompressionEnabled));
        // Unlike the other values, size is converted before the null check in
        // saveExtendedAttribute, so a null fileSize throws NullPointerException here.
        saveExtendedAttribute(userView, "size", fileSize.toString());
        saveExtendedAttribute(userView, "domain", domain);
        saveExtendedAttribute(userView, "expiryDate", expiryDate);
        saveExtendedAttribute(userView, "bundle-version", bundleVersion);
        saveExtendedAttribute(userView, "memberID", memberId);
    }

    /**
     * Null values are skipped rather than written as empty attributes, so the field stays absent
     * and load leaves it null. The value is stringified and encoded with the default charset,
     * which load also decodes with, so both sides must run with the same default. An IOException
     * is wrapped in StoreIOException and stops the remaining writes of save.
     */
    private void saveExtendedAttribute(UserDefinedFileAttributeView userView, String attributeName,
            Object attributeValue) throws StoreIOException {
        try {
            if (attributeValue != null) {
                userView.write(attributeName, Charset.defaultCharset().encode(attributeValue.toString()));
            }
        } catch (IOException e) {
            throw new StoreIOException(e);
        }
    }

    /**
     * isEtagBasedProvider switches on the expiry check, and currentTimeForUnitTest is handed to
     * checkExpiryDate with the expiry value.
     */
    public static FileSystemMetaData load(String dataId, Path blobPath, boolean isEtagBasedProvider,
            FileAttributeViewProvider fileAttrViewProvider, Date currentTimeForUnitTest)
            throws StoreIOException, StoreInvalidMetadataException, StoreExpiredDataException, StoreUnknownDataException {
        // Every field starts null, so an attribute missing from the file stays null in the result.
        String md5Hash = null;
        String filename = null;
        String contentType = null;
        String charset = null;
        String fileSize = null;
        String domain = null;
        String secretKey = null;
        String iv = null;
        String algorithm = null;
        String encrypted = null;
        String expiryDate = null;
        String compressed = null;
        Map<String, String> contentTypeParameters = null;
        try {
            UserDefinedFileAttributeView userView = fileAttrViewProvider.getFileAttributeView(blobPath,
                    UserDefinedFileAttributeView.class);
            List<String> metaDataKeysFromExtendedAttributes = userView.list();
            // Rejects only when not one known key is present; a file with just a filename
            // attribute passes, and its other fields load as null.
            if (Collections.disjoint(metaDataKeysFromExtendedAttributes, FileSystemMetaData.getFileSystemMetaDataKeys())) {
                throw new StoreInvalidMetadataException("Metadata not found in extended attributes.");
            }
            for (String metaDataKey : metaDataKeysFromExtendedAttributes) {
                // The buffer is sized to the stored attribute, and flip sets the limit to the
                // bytes read, so decoding covers exactly that value.
                ByteBuffer attribValueBuffer = ByteBuffer.allocate(userView.size(metaDataKey));
                userView.read(metaDataKey, attribValueBuffer);
                attribValueBuffer.flip();
                String metaDataValue = Charset.defaultCharset().decode(attribValueBuffer).toString();
                // Keys match case-insensitively, and each value goes to verifyMetaData along with
                // the value already held for that key and an optional validation pattern.
                if (metaDataKey.equalsIgnoreCase("md5Digest")) {
                    md5Hash = verifyMetaData("md5Digest", md5Hash, metaDataValue, null);
                } else if (metaDataKey.equalsIgnoreCase("charset")) {
                    charset = verifyMetaData("charset", charset, metaDataValue,
                            MetaDataValidator.TOKEN_PATTERN);
                } else if (metaDataKey.equalsIgnoreCase("filename")) {
                    filename = verifyMetaData("filename", filename, metaDataValue,
                            MetaDataValidator.QUOTED_STRING_PATTERN);
                } else if (metaDataKey.equalsIgnoreCase("contentType")) {
                    contentType = verifyMetaData("contentType", contentType, metaDataValue,
                            MetaDataValidator.TYPE_SUBTYPE_PAIR_PATTERN);
                } else if (metaDataKey.equalsIgnoreCase("domain")) {
                    domain = verifyMetaData("domain", domain, metaDataValue,
                            MetaDataValidator.DOMAIN_PATTERN);
                } else if (metaDataKey.equalsIgnoreCase("size")) {
                    fileSize = verifyMetaData("size", fileSize, metaDataValue, null);
                } else if (metaDataKey.equalsIgnoreCase("secretKey")) {
                    secretKey = verifyMetaData("secretKey", secretKey, metaDataValue, null);
                } else if (metaDataKey.equalsIgnoreCase("IV")) {
                    iv = verifyMetaData("IV", iv, metaDataValue, null);
                } else if (metaDataKey.equalsIgnoreCase("encrAlgo")) {
                    algorithm = verifyMetaData("encrAlgo", algorithm, metaDataValue, null);
                } else if (metaDataKey.equalsIgnoreCase("encrypted")) {
                    encrypted = verifyMetaData("encrypted", encrypted, metaDataValue, null);
                } else if (metaDataKey.equalsIgnoreCase("expiryDate")) {
                    expiryDate = verifyMetaData("expiryDate", expiryDate, metaDataValue, null);
                    // The check runs as soon as this attribute is read, so an expired blob fails
                    // before any attributes later in the list are handled; other providers skip
                    // it.
                    if (isEtagBasedProvider) {
                        checkExpiryDate(dataId, expiryDate, currentTimeForUnitTest);
                    }
                } else if (metaDataKey.startsWith("contentTypeParameters_")) {
                    if (contentTypeParameters == null) {
                        contentTypeParameters = new HashMap<String, String>();
                    }
                    // Stripping the prefix and the underscore written by save, so
                    // "contentTypeParameters_boundary" loads as key "boundary".
                    contentTypeParameters.put(
                            metaDataKey.substring("contentTypeParameters_".length()), metaDataValue);
                } else if (metaDataKey.equalsIgnoreCase("compressed")) {
                    compressed = verifyMetaData("compressed", compressed, metaDataValue, null);
                }
            }
            // Boolean.valueOf turns a missing encrypted or compressed attribute into false. Size
            // is parsed with new Long, so non-numeric text throws NumberFormatException, which the
            // catches below do not convert.
            return new ExtAttrFileSystemMetaData(blobPath, md5Hash, filename, contentType, charset, contentTypeParameters,
                    fileSize != null ? new Long(fileSize) : null, domain, secretKey, iv, algorithm,
                    Boolean.valueOf(encrypted), expiryDate, Boolean.valueOf(compressed), fileAttrViewProvider);
        } catch (NoSuchFileException noSuchFile) {
            // Caught before the general IOException, so a missing blob is reported as unknown data
            // for this id rather than as an I/O failure.
            throw new StoreUnknownDataException(dataId, noSuchFile);
        } catch (IOException e) {
            throw new StoreIOException(e);
        }

    }

}
