package com.ibm.b2b.storage.fs.security;

/**
 * Defines constants to be used by all the security classes
 */
public class SecurityConstants {
  /**
   * The Key Store Password.
   */
  public static final String KEYSTORE_PASSWORD = "keyStorePassword"; 
  /**
   * Prefix for the aliases of file keys stored in the keystore.
   */
  public static final String KEYSTORE_ALIAS_PREFIX = "storage-";
  /**
   * Cipher algorithm used for encryption
   */
  public static final String KEY_ENCRYPTION_ALGORITHM = "AES/ECB/PKCS5Padding";
  /**
   * Default password based key derivation.
   */
  public static final String PASSWORD_BASED_KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";

  /**
   * Cipher algorithm used for while encrypting with password key.
   */
  public static final String PASSWORD_BASED_KEY_ENCRYPTION_ALGORITHM = "AES/ECB/PKCS5Padding";
  /**
   * Cipher key Length
   */
  public static final int KEY_ENCRYPTION_KEY_LENGTH = 128;

  /**
   * The iteration count is the number of iterations of the underlying hash function , e.g PBKDF2WithHmacSHA1, to apply to
   * derive the key.
   */
  public static final int PASSWORD_BASED_ITERATION_COUNT =100 * 1000; 
}
