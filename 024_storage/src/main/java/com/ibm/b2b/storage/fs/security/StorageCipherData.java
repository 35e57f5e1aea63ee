package com.ibm.b2b.storage.fs.security;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;

import java.nio.channels.AsynchronousByteChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher data used to encrypt or decrypt a data blob.
 */
public class StorageCipherData {

  /**
   * Shared by every instance; used only for FINE messages and the non-preferred algorithm warning.
   */
  private static final StorageFsLogPortal LOG = new StorageFsLogPortal(StorageCipherData.class);

  /**
   * Already initialised for one direction when the constructor returns, so an instance serves
   * either encryption or decryption, never both.
   */
  private final Cipher cipher;
  private final byte[] iv;
  private String cipherProvider;

  public StorageCipherData(final StorageCipherParameters cipherParameters)
      throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {

    cipher = Cipher.getInstance(cipherParameters.getAlgorithm());
    // The IV is one cipher block long, for example 16 bytes for AES and 8 for DESede.
    iv = new byte[cipher.getBlockSize()];
    // A fresh random IV is drawn for every instance, so two blobs encrypted with the same blob key
    // still start from different IVs.
    new SecureRandom().nextBytes(iv);
    setCipherProvider(cipher.getProvider().toString());
    IvParameterSpec ivSpec = new IvParameterSpec(iv);
    // 1 is Cipher.ENCRYPT_MODE; this constructor always prepares the cipher for encryption.
    int cipherMode = 1;
    // The IV is passed explicitly, so getIv() returns the same bytes the cipher uses and can be
    // written to the meta file.
    cipher.init(cipherMode, cipherParameters.getBlobEncryptionKey(), ivSpec);
  }

  /**
   * Decrypt the encrypted secret key, then init cipher.
   * 
   * @param cipherParameters
   * @param encryptedBlobEncryptionKey
   * @param ivFromMetaFile
   * @param decryptionAlgorithm
   */
  public StorageCipherData(final StorageCipherParameters cipherParameters, final byte[] encryptedBlobEncryptionKey,
      final byte[] ivFromMetaFile, final String decryptionAlgorithm)
      throws InvalidKeyException, InvalidAlgorithmParameterException, StoreCipherException,
      NoSuchAlgorithmException, NoSuchPaddingException {

    this.cipher = Cipher.getInstance(decryptionAlgorithm);
    // 2 is Cipher.DECRYPT_MODE.
    int cipherMode = 2;
    // A null IV takes the init call without an IvParameterSpec, which only suits algorithms that
    // need no IV; a CBC algorithm would fail here with InvalidKeyException.
    if (ivFromMetaFile == null) {
      // The key algorithm name is the decryption algorithm up to the first "/", so
      // "AES/CBC/PKCS5Padding" builds an "AES" key spec.
      cipher.init(cipherMode,
          new SecretKeySpec(decryptBlobEncryptionKey(encryptedBlobEncryptionKey, cipherParameters.getKeyEncryptionKey()),
              getStrippedKeyGeneratorAlgorithmName(decryptionAlgorithm)));
    } else {
      cipher.init(cipherMode,
          new SecretKeySpec(decryptBlobEncryptionKey(encryptedBlobEncryptionKey, cipherParameters.getKeyEncryptionKey()),
              getStrippedKeyGeneratorAlgorithmName(decryptionAlgorithm)),
          new IvParameterSpec(ivFromMetaFile));
    }
    // Stays null when the meta file held no IV; getIv() then returns null.
    this.iv = ivFromMetaFile;
  }

  /**
   * Get the cipher provider.
   * 
   * @return the cipher provider
   */
  public String getCipherProvider() {
    return cipherProvider;
  }

  /**
   * Generate a secret key for the blob, which will be used as the symmetric key for future blob encryption and
   * decryption operations.
   * 
   * @param algo The algorithm used to perform the encryption and decryption operations
   * @param keySize The size of the key expressed in bits
   * 
   * @return A secret key used within the specified algorithm for the encryption and decryption operations
   * @throws StoreCipherException Thrown when the key generator could not be called.
   */
  public static SecretKey generateBlobEncryptionKey(final String algo, final int keySize) throws StoreCipherException {
    // Passed to init so the key bits come from a SecureRandom.
    SecureRandom secureRandom = new SecureRandom();
    SecretKey secretKey = null;
    try {
      // KeyGenerator only accepts the bare algorithm name, not a transformation with mode and
      // padding.
      KeyGenerator keyGen = KeyGenerator.getInstance(StorageCipherData.getStrippedKeyGeneratorAlgorithmName(algo));
      // An unsupported key size makes init throw InvalidParameterException, which is unchecked and
      // is not wrapped in StoreCipherException here.
      keyGen.init(keySize, secureRandom);
      if (LOG.isLoggable(Level.FINE)) {
        LOG.log(Level.FINE, "Generating and initializing the encryption parameters for " + algo);
      }
      secretKey = keyGen.generateKey();
    } catch (NoSuchAlgorithmException nsae) {
      throw new StoreCipherException(
          "Failed to generate the SecretKey with algorithm " + algo + ". Caught NoSuchAlgorithmException.", nsae);
    }
    return secretKey;
  }

  /**
   * Set the cipher provider.
   * 
   * @param provider
   */
  private void setCipherProvider(final String provider) {
    this.cipherProvider = provider;
  }

  /**
   * Encrypt a secret key using the key encryption key.
   * 
   * @param keyToEncrypt The key to be encrypted
   * @param keyEncryptionKey The key used in the encryption operation
   * 
   * @return A byte array containing the encrypted key
   * @throws StoreCipherException if encryption could not be performed.
   */
  public static byte[] encryptBlobEncryptionKey(final SecretKey keyToEncrypt, final SecretKey keyEncryptionKey)
      throws StoreCipherException {

    byte[] byteResult = null;

    try {
      // The key encryption key is used with ECB and PKCS5 padding, so a 16-byte AES key encrypts
      // to 32 bytes because a full padding block is added.
      Cipher keyManagerCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

      // 1 is Cipher.ENCRYPT_MODE.
      int cipherMode = 1;
      keyManagerCipher.init(cipherMode, keyEncryptionKey);
      byteResult = keyManagerCipher.doFinal(keyToEncrypt.getEncoded());

    } catch (NoSuchAlgorithmException nsae) {
      throw new StoreCipherException(
          "Failed to encrypt the SecretKey. Caught NoSuchAlgorithmException.", nsae);
    } catch (NoSuchPaddingException nspe) {
      throw new StoreCipherException(
          "Failed to encrypt the SecretKey. Caught NoSuchPaddingException.", nspe);
    } catch (InvalidKeyException ike) {
      throw new StoreCipherException(
          "Failed to encrypt the SecretKey. Caught InvalidKeyException.", ike);
    } catch (IllegalBlockSizeException ibse) {
      throw new StoreCipherException(
          "Failed to encrypt the SecretKey. Caught IllegalBlockSizeException.", ibse);
    } catch (BadPaddingException bpe) {
      throw new StoreCipherException(
          "Failed to encrypt the SecretKey. Caught BadPaddingException.", bpe);
    }
    return byteResult;
  }

  /**
   * Decrypt a secret key using the key encryption key.
   * 
   * @param keyToDecrypt the encrypted key retrieved from the meta file, decrypt using the key encryption key.
   * @param keyEncryptionKey The key encryption key used for decrypting blobs.
   * @return a byte array containing the decrypted key for the blob encryption operation
   * @throws StoreCipherException if decryption could not be performed
   */
  private byte[] decryptBlobEncryptionKey(final byte[] keyToDecrypt, final SecretKey keyEncryptionKey)
      throws StoreCipherException {

    byte[] byteResult = null;

    try {
      // Must match the transformation in encryptBlobEncryptionKey, or keys stored in meta files
      // cannot be recovered.
      Cipher keyManagerCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      // 2 is Cipher.DECRYPT_MODE.
      int cipherMode = 2;
      keyManagerCipher.init(cipherMode, keyEncryptionKey);

      // A wrong key encryption key usually shows up here as BadPaddingException.
      byteResult = keyManagerCipher.doFinal(keyToDecrypt);
    } catch (NoSuchAlgorithmException nsae) {
      throw new StoreCipherException(
          "Failed to decrypt the SecretKey. Caught NoSuchAlgorithmException.", nsae);
    } catch (NoSuchPaddingException nspe) {
      throw new StoreCipherException(
          "Failed to decrypt the SecretKey. Caught NoSuchPaddingException.", nspe);
    } catch (InvalidKeyException ike) {
      throw new StoreCipherException(
          "Failed to decrypt the SecretKey. Caught InvalidKeyException.", ike);
    } catch (IllegalBlockSizeException ibse) {
      throw new StoreCipherException(
          "Failed to decrypt the SecretKey. Caught IllegalBlockSizeException.", ibse);
    } catch (BadPaddingException bpe) {
      throw new StoreCipherException(
          "Failed to decrypt the SecretKey. Caught BadPaddingException.", bpe);
    }
    return byteResult;
  }

  /**
   * Obtain the encryption algorithm name up to the first occurrence of the "/" character. For example, the algorithm
   * name "AES/CBC/PKCS5Padding" will generate a return value of "AES".
   * 
   * @param algorithmName The algorithm name to strip if "/" is present.
   * @return The string up to the first occurrence of "/" if one was present. Otherwise, the original name is returned.
   */

  public static String getStrippedKeyGeneratorAlgorithmName(final String algorithmName) {
    int index = algorithmName.indexOf('/');
    String keyAlgoName = algorithmName;
    // Index 0 means a leading "/", and then the whole name is returned unchanged.
    if (index > 0) {
      keyAlgoName = algorithmName.substring(0, index);
    }
    return keyAlgoName;
  }

  /**
   * Returns the internal array itself, so a caller that changes it changes the IV held here.
   */
  public byte[] getIv() {
    return this.iv;
  }

  /**
   * Flag whether the combination of algorithm name and key size is valid.
   * 
   * @param algoName Algorithm name being flagged
   * @param keySize Key size in bits associated with algorithm.
   */
  static void flagValidEncryptionParameters(final String algoName, final int keySize) {
    // This only logs; no combination is rejected, and key generation goes ahead either way.
    if ((algoName.equals("DESede/CBC/PKCS5Padding") && (keySize == 112 || keySize == 168))
        || (algoName.equals("AES/CBC/PKCS5Padding") && (keySize == 128))
        || (algoName.equals("TripleDES/CBC/PKCS5Padding") && (keySize == 112 || keySize == 168))) {
      if (LOG.isLoggable(Level.FINE)) {
        LOG.log(Level.FINE, "Storage server configured for encryption of data blobs with algorithm "
            + algoName
            + " and keysize of "
            + keySize + " is a preferred choice.");
      }
    } else {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.logNonPreferredCryptoAlgWarning(algoName, keySize);
      }
    }
  }

  /**
   * Apply encryption to the filesystem asynchronous channel.
   * 
   * @param abc input async channel
   * @return the output async channel with encryption put.
   */
  public AsynchronousByteChannel applyAsyncEncryptionFilter(final AsynchronousByteChannel abc) {
    // A new channel wraps the caller's channel and shares this instance's cipher.
    AsyncCipherWritableByteChannel asyncCipherWritableByteChannel = new AsyncCipherWritableByteChannel(abc, cipher);
    return asyncCipherWritableByteChannel;
  }

  /**
   * Apply decryptions to the filesystem asynchronous channel.
   * 
   * @param abc
   * @param bufferSize buffer size.
   * @param executorService thread pool.
   * @return the output async channel with decryption put.
   */
  public AsynchronousByteChannel applyAsyncDecryptionFilter(final AsynchronousByteChannel abc,
      final int bufferSize,
      final ExecutorService executorService) {
    // The returned channel reads through the shared cipher and uses the given buffer size and
    // executor.
    return new AsyncCipherReadableByteChannel(abc, cipher, bufferSize, executorService);
  }
}
