package com.ibm.b2b.hmac.impl;

/**
 * The salt, iteration count and key length (in bits) with which a key is derived from a
 * passphrase by PBKDF2.
 */
public class PBKDFParameter {

	private final byte[] salt;
	private final int iterationCount;
	private final int keyLength;

	public PBKDFParameter(final byte[] salt, final int iterationCount, final int keyLength) {
		if (salt == null || salt.length == 0) {
			throw new IllegalArgumentException("The salt cannot be empty");
		}
		this.salt = salt.clone();
		this.iterationCount = iterationCount;
		this.keyLength = keyLength;
	}

	public byte[] getSalt() {
		return salt.clone();
	}

	public int getIterationCount() {
		return iterationCount;
	}

	public int getKeyLength() {
		return keyLength;
	}
}
