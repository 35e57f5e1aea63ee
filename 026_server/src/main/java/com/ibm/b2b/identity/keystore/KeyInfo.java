package com.ibm.b2b.identity.keystore;

import javax.crypto.SecretKey;

/**
 * A secret key to be kept under an alias.
 */
public class KeyInfo {

	private final String alias;
	private final SecretKey secretKey;

	public KeyInfo(String alias, SecretKey secretKey) {
		this.alias = alias;
		this.secretKey = secretKey;
	}

	public String getAlias() {
		return alias;
	}

	public SecretKey getSecretKey() {
		return secretKey;
	}
}
