/*
 * Stand-in for the platform's identity key store service, which is not part of this tree: keeps
 * the secret keys in memory, by alias, for as long as the process runs.
 */
package com.ibm.b2b.identity.service;

import com.ibm.b2b.identity.exception.KeyStoreMgmtException;
import com.ibm.b2b.identity.keystore.KeyInfo;
import com.ibm.b2b.identity.keystore.KeyStoreEntryInfo;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;

public class InMemoryKeyStoreMgmtService implements KeyStoreMgmtService {

    /** The password that the storage reads the keys of a handed-out key store with. */
    private static final char[] ENTRY_PASSWORD = "keyStorePassword".toCharArray();

    private final Map<String, SecretKey> keys = new ConcurrentHashMap<String, SecretKey>();

    public KeyStore getKeyStore(List<String> aliases) throws KeyStoreMgmtException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            for (String alias : aliases) {
                SecretKey key = keys.get(alias);
                if (key == null) {
                    throw new KeyStoreMgmtException("no key with alias " + alias);
                }
                keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection(ENTRY_PASSWORD));
            }
            return keyStore;
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new KeyStoreMgmtException("key store cannot be made", e);
        }
    }

    public KeyStoreEntryInfo getKeyStoreEntry(String alias) {
        return keys.containsKey(alias) ? new KeyStoreEntryInfo(alias) : null;
    }

    public void addSecretKey(KeyInfo keyInfo) throws KeyStoreMgmtException {
        if (keys.putIfAbsent(keyInfo.getAlias(), keyInfo.getSecretKey()) != null) {
            throw new KeyStoreMgmtException("a key with alias " + keyInfo.getAlias() + " exists");
        }
    }

    public void deleteSecretKey(String id) throws KeyStoreMgmtException {
        if (keys.remove(id) == null) {
            throw new KeyStoreMgmtException("no key with alias " + id);
        }
    }
}
