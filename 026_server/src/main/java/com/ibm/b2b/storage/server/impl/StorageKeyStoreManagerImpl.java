/*
 * Looks up, creates and deletes password-derived secret keys kept by a KeyStoreMgmtService, each
 * under one alias. The constructor reads the passphrase once and keeps it as a char array, which
 * createAndStoreRKSKey later joins with a caller-supplied salt to derive a new key.
 * retrieveRKSKeyStore asks the service repeatedly, sleeping between failures, unless creation is
 * allowed, in which case the first failure leads to deriving and storing a key. getRKSKeyStore is
 * the lookup-only form with no salt, and the two setters change the attempt count and delay seen
 * by later calls.
 */
package com.ibm.b2b.storage.server.impl;

import com.ibm.b2b.identity.exception.KeyStoreMgmtException;
import com.ibm.b2b.identity.keystore.KeyInfo;
import com.ibm.b2b.identity.keystore.KeyStoreEntryInfo;
import com.ibm.b2b.identity.service.KeyStoreMgmtService;
import com.ibm.b2b.passphrase.PassPhrase;
import com.ibm.b2b.passphrase.PassPhraseException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.fs.security.SecurityUtils;
import com.ibm.b2b.storage.fs.security.StorageKeyStoreManager;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;

import java.security.KeyStore;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.crypto.SecretKey;

/**
 * Default implementation of {@link StorageKeyStoreManager} that manages RKS keys in the KeyStore
 *
 */
public class StorageKeyStoreManagerImpl implements StorageKeyStoreManager {
    // Initialize log
    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(StorageKeyStoreManagerImpl.class);

    // Service that stores and retrieves the keys
    private final KeyStoreMgmtService keyStoreMgmtService;
    // Passphrase used to derive new RKS keys
    private char[] pbeKeyDerivationPassphrase;

    /**
     * With these defaults a lookup-only call tries 10 times and sleeps 1000 ms after each failure,
     * so it can wait about 10 seconds before returning null.
     */
    private static final int DEFAULT_MAX_KEYSTORE_RETRIEVAL_ATTEMPTS = 10;
    private static final int DEFAULT_KEYSTORE_RETRIEVAL_DELAY = 1000;

    /**
     * An attempt count of zero or less means the loop in retrieveRKSKeyStore never runs and null
     * is returned.
     */
    private int keystoreRetrievalAttempts = DEFAULT_MAX_KEYSTORE_RETRIEVAL_ATTEMPTS;
    private long keystoreRetrievalDelay = DEFAULT_KEYSTORE_RETRIEVAL_DELAY;

    public StorageKeyStoreManagerImpl(final KeyStoreMgmtService keyStoreMgmtService,
            final PassPhrase passphraseService) throws StoreCipherException {
        this.keyStoreMgmtService = keyStoreMgmtService;

        try {
            // If the passphrase cannot be read, construction fails with a StoreCipherException
            // wrapping the PassPhraseException.
            this.pbeKeyDerivationPassphrase = passphraseService.getPassPhrase().toCharArray();
        } catch (final PassPhraseException e) {
            throw new StoreCipherException(
                    "Cannot retrieve MEG passphrase, failed to initialize Storage KeystoreManager. ", e);
        }
    }

    public void setKeystoreRetrievalAttempts(final int keystoreRetrievalAttempts) {
        this.keystoreRetrievalAttempts = keystoreRetrievalAttempts;
    }

    public void setKeystoreRetrievalDelay(final long keystoreRetrievalDelay) {
        this.keystoreRetrievalDelay = keystoreRetrievalDelay;
    }

    @Override
    public KeyStore getRKSKeyStore(final String keyStoreAlias)
            throws StoreCipherException {
        // Passes a null salt and disables creation, so this only polls the service.
        return retrieveRKSKeyStore(keyStoreAlias, null, false);
    }

    @Override
    public KeyStore retrieveRKSKeyStore(final String keyStoreAlias, final byte[] salt, final boolean createIfNotFound)
            throws StoreCipherException {
        KeyStore keyStore = null;
        final List<String> aliases = new ArrayList<String>();
        aliases.add(keyStoreAlias);

        // Counts every pass through the loop, whether the lookup succeeded or failed.
        int retrySendAttempt = 0;
        while (keyStore == null && retrySendAttempt < keystoreRetrievalAttempts) {

            try {
                keyStore = keyStoreMgmtService.getKeyStore(aliases);
            } catch (final KeyStoreMgmtException e) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE,
                            MessageFormat.format(
                                    "Failed to retrieve RKS key alias {0}. Create new key: {1} ",
                                    keyStoreAlias, createIfNotFound));
                }
                // A created key store is non-null on success, so the loop ends after this pass; a
                // failed creation throws StoreCipherException out of this method rather than
                // retrying.
                if (createIfNotFound) {
                    keyStore = createAndStoreRKSKey(keyStoreAlias, salt);
                } else {
                    if (retrySendAttempt >= keystoreRetrievalAttempts) {
                        throw new StoreCipherException(
                                MessageFormat.format("Failed to retrieve RKS key alias {0}.", keyStoreAlias), e);
                    }
                    try {
                        if (LOG.isLoggable(Level.FINE)) {
                            LOG.log(Level.FINE,
                                    MessageFormat.format(
                                            "Attempt# {0}. Sleeping before trying again on retrieving RKS keystore with alias {1}",
                                            retrySendAttempt, keyStoreAlias));
                        }
                        // The sleep also follows the last failed attempt, so with 10 attempts
                        // there are 10 sleeps.
                        Thread.sleep(keystoreRetrievalDelay);
                    } catch (final InterruptedException e1) {
                        // An interrupt stops retrying at once and returns the current key store,
                        // which is still null here.
                        break;
                    }
                }
            }
            retrySendAttempt++;
        }
        return keyStore;
    }

    @Override
    public void removeRKSKeyStore(String keyStoreAlias) throws StoreCipherException {
        try {
            KeyStoreEntryInfo keyStoreEntryInfo = keyStoreMgmtService.getKeyStoreEntry(keyStoreAlias);
            // A missing entry and a management-service failure both surface as
            // StoreCipherException.
            if (keyStoreEntryInfo == null)
                throw new StoreCipherException(keyStoreAlias + " not found");
            else
                keyStoreMgmtService.deleteSecretKey(keyStoreEntryInfo.getId());
        } catch (KeyStoreMgmtException e) {
            throw new StoreCipherException(e);
        }
    }

    private KeyStore createAndStoreRKSKey(final String alias, final byte[] salt) throws StoreCipherException {

        // Create a new RKS Key based on PBE derived key
        final SecretKey secretKey = SecurityUtils.getPasswordBasedKey(pbeKeyDerivationPassphrase, salt);

        final KeyInfo keyInfo = new KeyInfo(alias, secretKey);

        // Create and persist the RKSKey while handling concurrent insert attempts
        KeyStore keyStore = null;
        // A failed add is kept rather than thrown, because another caller may have stored the same
        // alias first and the key can still be read back below.
        KeyStoreMgmtException createException = null;
        try {
            keyStoreMgmtService.addSecretKey(keyInfo);
        } catch (final KeyStoreMgmtException e) {
            createException = e;
        }
        // However, we may have lost the race, check if the key is now available
        final List<String> aliases = new ArrayList<String>();
        aliases.add(alias);
        try {
            keyStore = keyStoreMgmtService.getKeyStore(aliases);
        } catch (final KeyStoreMgmtException e) {
            // Creation failed or we did not find the key
            if (createException != null) {
                // The add error is reported only when both the add and the read back fail; if the
                // add worked but the read failed, the read error is the cause.
                throw new StoreCipherException("Unable to create and persist RKS key.", createException);
            } else {
                throw new StoreCipherException(
                        MessageFormat.format(
                                "Failed to retrieve the newly created RKS key for alias {0}",
                                alias),
                        e);
            }
        }
        // Non-null here, since any failed read back has already thrown.
        return keyStore;
    }
}
