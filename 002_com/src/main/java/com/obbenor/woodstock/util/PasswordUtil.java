package com.obbenor.woodstock.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Salted password hashes: SHA-256 over salt and password, Base64 encoded.
 */
public class PasswordUtil {
	private static final SecureRandom random = new SecureRandom();

	public static byte[] getSalt() {
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		return salt;
	}

	public static String getEncodedSalt(byte[] salt) {
		return Base64.getEncoder().encodeToString(salt);
	}

	public static String hashPassword(String password, byte[] salt) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			return Base64.getEncoder().encodeToString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
