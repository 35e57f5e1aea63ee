package com.ibm.b2b.identity.service;

import com.ibm.b2b.identity.exception.KeyStoreMgmtException;
import com.ibm.b2b.identity.keystore.KeyInfo;
import com.ibm.b2b.identity.keystore.KeyStoreEntryInfo;

import java.security.KeyStore;
import java.util.List;

/**
 * The secret keys that the platform keeps for its services, by alias.
 */
public interface KeyStoreMgmtService {

	/**
	 * @return a key store holding the keys of the given aliases
	 * @throws KeyStoreMgmtException if one of them is not known
	 */
	KeyStore getKeyStore(List<String> aliases) throws KeyStoreMgmtException;

	KeyStoreEntryInfo getKeyStoreEntry(String alias) throws KeyStoreMgmtException;

	void addSecretKey(KeyInfo keyInfo) throws KeyStoreMgmtException;

	void deleteSecretKey(String id) throws KeyStoreMgmtException;
}
