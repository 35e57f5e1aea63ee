/*
 * Builds a filesystem store context from a storage server configuration and registers it in the
 * shared store context directory, keyed by the bucket name and the variant id of the service name.
 * When encryption is on, it first derives a secret key from the caller's passphrase and the salt
 * in the bucket's metadata. It puts that key in a new in-memory keystore, checks the keystore
 * against the bucket, and then adds the keystore and its alias to the store configuration map.
 * That must happen before the factory call, because the factory receives that map.
 */
package com.ibm.b2b.storage.server.adapter;

import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.StoreContextFactory;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.fs.impl.FileSystemStoreContextFactory;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.fs.security.SecurityUtils;
import com.ibm.b2b.storage.server.configuration.StorageServerConfiguration;
import com.ibm.b2b.storage.server.provisioner.ProvisionerUtils;

import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;

import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Base64;

public class StorageAdapterStoreContextInitializer {

  private static final String JKS_PROVIDER = "JCEKS";
  /**
   * Protected and not final, so a subclass can swap the factory; every call asks it for the
   * provider named by STORE_CONTEXT_PROVIDER.
   */
  protected StoreContextFactory storeContextFactory = new FileSystemStoreContextFactory();
  private static final String STORE_CONTEXT_PROVIDER = "filesystem";
  private final StoreContextDirectory storeContextDirectory;

  public StorageAdapterStoreContextInitializer(StoreContextDirectory storeContextDirectory) {
    this.storeContextDirectory = storeContextDirectory;
  }

  public String addStoreContext(
			final StorageServerConfiguration config,
  		final String passphrase)
			throws StoreException {
		final Map<String, Object> storeConfig = config.getStoreConfiguration();
    KeyStore keyStore = null;
    String keyStoreAlias = null;

    if (config.getEncryptionFlag()) {
      // For a service named orders the alias is storage-orders; the same alias names the keystore
      // entry and is put into the configuration map.
      keyStoreAlias = "storage-" + config.getServiceName();
      final Properties metadataProps =
          FileSystemStoreContextInitializer.getBucketXMLMetaData(config.getBaseFilePath(),
              config.getServiceName());
      final String pbeSalt = metadataProps.getProperty("encryptionSalt");
      // A missing or empty salt stops here, before any key derivation, with the service name in
      // the message.
      if (pbeSalt == null || pbeSalt.isEmpty()) {
        throw new StoreCipherException(
            "Salt for password based key derivation not available. Failed to initialize storage context for encryption enabled bucket "
                + config.getServiceName());
      }
      final byte[] salt = Base64.decodeBase64(pbeSalt);
      if (salt == null) {
        throw new StoreCipherException(
            "Salt for password based key derivation not available. Failed to initialize storage context for encryption enabled bucket "
                + config.getServiceName());
      }
      keyStore = getVariantKeyStore(keyStoreAlias, passphrase, salt);
      // If validation throws, the keystore and alias are never added to the map and no context is
      // built or registered.
      ProvisionerUtils.validateKeyStoreForBucket(config, keyStore, metadataProps, keyStoreAlias);
      storeConfig.put("keyStore", keyStore);
      storeConfig.put("keyStoreAlias", keyStoreAlias);
    }
		final StoreContext storeContext =
				this.storeContextFactory.getStoreContext(STORE_CONTEXT_PROVIDER, storeConfig);
    this.storeContextDirectory.addStoreContext(
        config.getBucketName(),
        Utilities.getVariantId(config.getServiceName()),
        storeContext,
        null);
		// Returns the service name, not the bucket name used as the directory key.
		return config.getServiceName();
	}

  /**
   * Derives the key from passphrase and salt, then stores it as a secret-key entry under the alias
   * in a new JCEKS keystore, a type that can hold secret keys; loading with a null stream creates
   * an empty store. Any keystore failure is wrapped in StoreCipherException.
   */
  private KeyStore getVariantKeyStore(String keyStoreAlias, String passphrase, byte[] salt)
      throws StoreCipherException {
    SecretKey secretKey =
        SecurityUtils.getPasswordBasedKey((passphrase).toCharArray(), salt);
    final KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(secretKey);
    KeyStore keyStore = null;
    try {
      keyStore = KeyStore.getInstance(JKS_PROVIDER);
      keyStore.load(null, "keyStorePassword".toCharArray());
      keyStore.setEntry(
          keyStoreAlias,
          skEntry,
          new KeyStore.PasswordProtection("keyStorePassword".toCharArray()));
      return keyStore;
    } catch (final Exception e) {
      throw new StoreCipherException("Failed to initialize key store.", e);
    }
  }
}
