package com.ibm.b2b.storage.fs.security;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility methods are used internally for cryptography-related operations.
 */
public class SecurityUtils {
  
  /**
   * One SecureRandom instance is shared by all salt generation.
   */
  public static final SecureRandom SECURERANDOM = new SecureRandom();
  /**
   * A helper method that derives a password-based symmetric key.
   * The key bytes are generated from a password and a salt with a key derivation algorithm,
   * and returned as a key for the password-based key encryption algorithm.
   * @param pbeKeyDerivationPassphrase - The password from which the Secret Key is derived.
   * @param salt - The salt used in the key derivation.
   * @return The derived Secret Key
   * @throws StoreCipherException
   */
  public static final SecretKey getPasswordBasedKey(
      char[] pbeKeyDerivationPassphrase, byte[] salt) throws StoreCipherException {
    SecretKey pbeKey = null;
    try {
      // First derive the key bytes from the passphrase and salt
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(SecurityConstants.PASSWORD_BASED_KEY_DERIVATION_ALGORITHM);
      // 100,000 iterations of the derivation function produce a 128-bit key, which is 16 bytes.
      KeySpec specs = new PBEKeySpec(pbeKeyDerivationPassphrase, salt,
          SecurityConstants.PASSWORD_BASED_ITERATION_COUNT, SecurityConstants.KEY_ENCRYPTION_KEY_LENGTH);
      pbeKey = keyFactory.generateSecret(specs);
      
      // Create a key for the algorithm part of the transformation, like "AES"
      int index = SecurityConstants.PASSWORD_BASED_KEY_ENCRYPTION_ALGORITHM.indexOf('/');
      String algo = null;
      if(index > 0){
        algo = SecurityConstants.PASSWORD_BASED_KEY_ENCRYPTION_ALGORITHM.substring(0, index);
      }else{
        algo = SecurityConstants.PASSWORD_BASED_KEY_ENCRYPTION_ALGORITHM;
      }
      // The derived bytes are rewrapped so the key is labelled with the cipher algorithm rather
      // than the derivation algorithm.
      return new SecretKeySpec(pbeKey.getEncoded(), algo);
    } catch (NoSuchAlgorithmException e) {
      throw new StoreCipherException("NoSuchAlgorithmException occured while deriving a password based Symmetric Key", e);
    } catch (InvalidKeySpecException e) {
      throw new StoreCipherException("InvalidKeySpecException occured while deriving a password based Symmetric Key", e);
    }
  }


  /**
   * Retrieves the secret key from the key store if the keystore instance is not null.
   * If encryption is enabled and no key could be retrieved, an exception is thrown.
   * @param encryptionEnabled flag indicating if encryption is enabled
   * @param keyStore The key store instance containing the secret key to be retrieved
   * @param keyStoreAlias The key store alias is needed to extract the secret key from the key store
   * @return secret key
   * @throws StoreCipherException
   */
  public static SecretKey getSecretKey(boolean encryptionEnabled,
      KeyStore keyStore, String keyStoreAlias) throws StoreCipherException {
    SecretKey secretKey=null;
    //check if the key store has been registered. If not, it means no 
    //encryption has been enabled and hence we shouldn't be trying to retrieve
    //a key
    if (keyStore != null) {
      try {
        secretKey = (SecretKey) keyStore.getKey(keyStoreAlias, "keyStorePassword".toCharArray());
      } catch (UnrecoverableEntryException e) {
        throw new StoreCipherException(e);
      } catch (KeyStoreException e) {
        throw new StoreCipherException(e);
      } catch (NoSuchAlgorithmException e) {
        throw new StoreCipherException(e);
      }
    }
    
    // encryption requires a key
    if (encryptionEnabled && secretKey == null) {
      throw new StoreCipherException("Secret Key could not be retrieved from key store.");
    }
    return secretKey;
  }
  
  public static byte[] getRandomSalt() {
    // Each call returns 8 fresh random bytes.
    byte[] salt = new byte[8];
    SECURERANDOM.nextBytes(salt);
    return salt;
  }


}
