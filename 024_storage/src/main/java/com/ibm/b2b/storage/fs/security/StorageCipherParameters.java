package com.ibm.b2b.storage.fs.security;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;

import java.util.logging.Level;

import javax.crypto.SecretKey;

/**
 * This class is where the encryption settings are initiated based on configuration parameters. This class contains the
 * main methods for generating keys, enabling encryption and retrieving encryption information.
 * <p>
 * This class contains the settings and information associated with encryption. Instances of this class should be
 * thread safe.
 * </p>
 */

public class StorageCipherParameters {

  // The blob encryption key is stored in the meta file encrypted with the key encryption key
  private final SecretKey keyEncryptionKey;
  /**
   * The same blob key is used for every blob written with these parameters; only the IV differs
   * from blob to blob.
   */
  private final SecretKey blobEncryptionKey;
  /**
   * This is what goes into the meta file under MDFILE_SECRETKEY.
   */
  private final byte[] encryptedBlobEncryptionKey;
  private final String encryptionAlgorithm;
  private final boolean encryptionFlag;

  // Object attributes in meta file
  public static final String MDFILE_SECRETKEY = "secretKey";
  /**
   * The keys below are attribute names in the meta file; renaming one stops existing meta files
   * from being read.
   */
  public static final String MDFILE_ENCRYPTIONFLAG = "encrypted";
  public static final String MDFILE_ENCRYPTION_ALGO = "encrAlgo";
  public static final String MDFILE_IV = "IV";
  public static final String MDFILE_CIPHER_PROVIDER = "cipherProv";

  private static final StorageFsLogPortal LOG = new StorageFsLogPortal(StorageCipherParameters.class);

  /**
   * Constructor.
   */
  public StorageCipherParameters(final boolean flag,
      final String algo,
      final int size,
      final SecretKey secretKey) throws StoreCipherException {

    // When the flag is false, both blob key fields are null and size is ignored.
    encryptionFlag = flag;
    encryptionAlgorithm = algo;
    keyEncryptionKey = secretKey;
    if (encryptionFlag) {// will enable encryption if encryptionFlag is true
      // This generates a random blob key once per parameters object; it is not derived from the
      // key encryption key.
      blobEncryptionKey = StorageCipherProcessor.initCipherData(encryptionAlgorithm, size);
      if (LOG.isLoggable(Level.FINE)) {
        LOG.log(Level.FINE, "blobEncryptionKey generated for algorithm " + encryptionAlgorithm);
      }

      // It is wrapped here once, so each write does not have to encrypt the key again.
      encryptedBlobEncryptionKey = StorageCipherData.encryptBlobEncryptionKey(blobEncryptionKey, keyEncryptionKey);
    } else {
      blobEncryptionKey = null;
      encryptedBlobEncryptionKey = null;
    }
  }

  /**
   * Obtain the key encryption key associated with the service.
   * 
   * @return Key encryption key associated with the service.
   */
  public SecretKey getKeyEncryptionKey() {
    return keyEncryptionKey;
  }

  /**
   * Obtain the blob encryption key associated with the service.
   * 
   * @return Blob encryption key associated with the service.
   */
  SecretKey getBlobEncryptionKey() {
    return blobEncryptionKey;
  }

  /**
   * Retrieve the encrypted blob encryption key.
   * 
   * @return Get the encrypted service blob encryption key.
   */
  public byte[] getEncryptedBlobEncryptionKey() {
    return encryptedBlobEncryptionKey;
  }

  /**
   * Retrieve the name of the algorithm currently being used to encrypt blobs.
   * 
   * @return Algorithm name.
   */
  public String getAlgorithm() {
    return encryptionAlgorithm;
  }

  /**
   * Get if this process creates an encrypted file.
   * 
   * @return Encryption flag
   */
  public boolean getEncryptionFlag() {
    return encryptionFlag;
  }
}
