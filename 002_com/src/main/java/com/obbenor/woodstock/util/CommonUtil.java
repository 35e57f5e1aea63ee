package com.obbenor.woodstock.util;

import java.security.MessageDigest;
import java.util.Base64;

/**
 * Helpers shared by the UI and the services: ids, the end of command-line programs, password
 * checks and cache refreshes.
 */
public class CommonUtil {
	public static String createGUID() {
		return Util.createGUID();
	}

	/** Drops the key from the named cache, so the next read loads it again. */
	public static void handleCacheUpdate(String cacheName, String key) {
		Util.handleCacheUpdate(null, cacheName, key);
	}

	public static void exitForJVMBug() {
		Util.exitForJVMBug();
	}

	/**
	 * True when the password matches the stored hash: Util.hashPassword's form, or PasswordUtil's
	 * "salt$hash" form for salted ones.
	 */
	public static boolean validateEncodedPasswordHash(String password, String storedHash) {
		String expected;
		int sep = storedHash.indexOf('$');
		if (sep > 0)
			expected = storedHash.substring(0, sep + 1) + PasswordUtil.hashPassword(password, Base64.getDecoder().decode(storedHash.substring(0, sep)));
		else
			expected = Util.hashPassword(password);
		return MessageDigest.isEqual(expected.getBytes(), storedHash.getBytes());
	}
}
