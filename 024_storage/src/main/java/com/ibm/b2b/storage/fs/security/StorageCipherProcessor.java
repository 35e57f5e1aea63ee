package com.ibm.b2b.storage.fs.security;

import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemMetaData;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemWritableDataContext;

import java.nio.channels.AsynchronousByteChannel;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import javax.crypto.SecretKey;

/**
 * Common cipher logic for encryption and decryption.
 */
public class StorageCipherProcessor {

  private static final StorageFsLogPortal LOG = new StorageFsLogPortal(StorageCipherProcessor.class);

  private final boolean encryptionFlag;
  private final int bufferSize;
  private final StorageCipherParameters cipherParameters;
  private final ExecutorService executor;

  /**
   * StorageCipherProcessor constructor.
   * 
   * @param cipherParameters give key
   * @param bufferSize buffer size, give a number greater than 0 is ok.
   * @param executor the thread pool.
   */
  public StorageCipherProcessor(final StorageCipherParameters cipherParameters,
      final int bufferSize,
      final ExecutorService executor)
      throws StoreCipherException {
    // This is copied once at construction; it decides only whether writes are encrypted. Reads
    // follow each blob's own meta file.
    this.encryptionFlag = cipherParameters.getEncryptionFlag();
    this.bufferSize = bufferSize;
    this.cipherParameters = cipherParameters;
    this.executor = executor;
  }

  /**
   * Initialize the key data to encrypt the blob. The StorageCipherData class creates a random secret key to be used in
   * the actual encryption and decryption operations.
   * 
   * @param algo The algorithm used to perform the encryption and decryption operations
   * @param keySize The size of the key to be generated, and thus used to perform the encryption and decryption
   *          operations
   * 
   * @throws StoreCipherException If key generation of cipher data fails for some reason.
   */
  public static SecretKey initCipherData(final String algo, final int keySize) throws StoreCipherException {
    if (LOG.isLoggable(Level.FINE)) {
      LOG.log(Level.FINE, "Calling StorageCipherData.generateSecretKey");
    }

    // This only logs a warning for a non-preferred combination; it never blocks key generation.
    StorageCipherData.flagValidEncryptionParameters(algo, keySize);
    return StorageCipherData.generateBlobEncryptionKey(algo, keySize);
  }

  public int getBufferSize() {
    return bufferSize;
  }

  /**
   * Apply encryption to the filesystem asynchronous channel.
   * 
   * @param abc
   * @param writableData
   * @return the output async channel with encryption put.
   */
  public AsynchronousByteChannel applyAsyncEncryptionFilter(final AsynchronousByteChannel abc,
      final WritableData writableData) throws StoreCipherException {
    // With encryption off the caller's channel is returned as is, and no cipher data is set on the
    // context.
    if (!encryptionFlag) {
      return abc;
    }
    try {
      // Each write gets its own cipher and random IV. The context keeps them so the IV and
      // provider can be written to the meta file.
      StorageCipherData cipherData = new StorageCipherData(cipherParameters);
      // This assumes the context is a FileSystemWritableDataContext; any other type throws
      // ClassCastException, and that is wrapped as StoreCipherException.
      FileSystemWritableDataContext context = (FileSystemWritableDataContext) writableData.getContext();
      context.setCipherData(cipherData);
      return cipherData.applyAsyncEncryptionFilter(abc);
    } catch (Exception e) {
      throw new StoreCipherException("Failed to encrypt the FileSystemWritableData with a symmetric key.", e);
    }
  }

  /**
   * Apply decryptions to the filesystem asynchronous channel.
   * 
   * @param abc
   * @return the output async channel with decryption put.
   */
  public AsynchronousByteChannel applyAsyncDecryptionFilter(final AsynchronousByteChannel abc,
      final FileSystemMetaData fsMetaData) throws StoreCipherException {
    // A blob is decrypted based on its own meta file, whatever the current encryption flag says.
    boolean flag = fsMetaData.isEncryptionEnabled();
    byte[] encodedKey = fsMetaData.getSecretKey();
    if (!flag && encodedKey == null) { // not encrypted
      return abc;
    } else if (flag && encodedKey != null) {
      byte[] iv = fsMetaData.getIv();
      String algorithm = fsMetaData.getAlgorithm();
      try {
        // Decryption uses the algorithm recorded for the blob, but always the key encryption key
        // currently configured.
        StorageCipherData cipherData = new StorageCipherData(cipherParameters, encodedKey, iv, algorithm);
        return cipherData.applyAsyncDecryptionFilter(abc, bufferSize, executor);
      } catch (Exception e) {
        throw new StoreCipherException("Failed to decrypt the FileSystemReadableData with a symmetric key.", e);
      }
    } else {
      // Only one of the flag and the stored key is present, so the meta file cannot be trusted
      // either way.
      throw new StoreCipherException(
          "Corrupt meta file, value of encryptionFlag (" + flag + ") does not comply with value of secretKey", null);
    }
  }

}
