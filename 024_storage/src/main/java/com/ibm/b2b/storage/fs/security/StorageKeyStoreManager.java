package com.ibm.b2b.storage.fs.security;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;

import java.security.KeyStore;

/**
 * The userId identifies which key-store is read, fetched or removed on the remote KMS.
 */
public interface StorageKeyStoreManager {

  /**
   * Set the number of times the remote kms retrieves the key-store.
   * 
   * @param attempts times to attempt to retrieve the key-store before the call fails.
   */
  void setKeystoreRetrievalAttempts(int attempts);

  /**
   * Set the delay used between retries when retrieving or storing key-stores to a remote key-management-server (KMS).
   * 
   * @param millis milliseconds between retries.
   */
  void setKeystoreRetrievalDelay(long millis);

  /**
   * Retrieves a key-store from the remote KMS.
   * 
   * @param userId user id associated with the key-store you want to retrieve.
   * @return Java key-store object.
   * @throws StoreCipherException to be handled by caller.
   */
  KeyStore getRKSKeyStore(String userId) throws StoreCipherException;

  /**
   * Retrieves the key-store information from the remote KMS.
   * 
   * @param userId user id associated with the key-store you want to retrieve.
   * @param keyStorePassword used to unlock the key-store, if the keyStorePassword is NULL (password-less key-store)
   *          then it is assumed the remote KMS controls access to the key-store.
   * @param storeInFilesystem should the retrieved key-store be written to the local key-store directory.
   * @return Java key-store object.
   * @throws StoreCipherException
   */
  KeyStore retrieveRKSKeyStore(String userId,
      byte[] keyStorePassword,
      boolean storeInFilesystem) throws StoreCipherException;

  /**
   * Removes a key-store from the remote KMS.
   * 
   * @param userId user id associated with the key-store you want remove.
   * @throws StoreCipherException
   */
  void removeRKSKeyStore(String userId) throws StoreCipherException;

}
