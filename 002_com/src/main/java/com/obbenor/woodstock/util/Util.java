package com.obbenor.woodstock.util;

import com.obbenor.woodstock.util.frame.cache.CacheManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Platform helpers: ids, file names, directories, password hashes.
 */
public class Util extends BaseUtil {
	/** The place holder in a file name pattern that getUniqueFileName fills. */
	public static final String UNIQUE_MARK = "%^";
	private static final AtomicLong counter = new AtomicLong();

	/** A new globally unique id. */
	public static String createGUID() {
		return UUID.randomUUID().toString();
	}

	/** A unique id that is a valid XML name: starts with a letter, no other characters than letters, digits and '_'. */
	public static String createXMLSafeGUID() {
		return makeXMLSafeGUID(createGUID());
	}

	/** The id made a valid XML name. */
	public static String makeXMLSafeGUID(String guid) {
		return "G" + guid.replace('-', '_');
	}

	/**
	 * A file name from a pattern: the mark "%^" becomes a value unique in this process; without
	 * the mark the value is appended.
	 */
	public static String getUniqueFileName(String pattern) {
		String unique = System.currentTimeMillis() + "_" + counter.incrementAndGet();
		if (pattern == null)
			return unique;
		return pattern.contains(UNIQUE_MARK) ? pattern.replace(UNIQUE_MARK, unique) : pattern + unique;
	}

	/** Creates the directory with its parents when missing and gives its path ending in a separator. */
	public static String ensureDirectoryPath(String path) {
		if (path == null)
			return null;
		new File(path).mkdirs();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/** The SHA-256 hash of a password, Base64 encoded. */
	public static String hashPassword(String password) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Tells the node's caches that stored data changed: the key is dropped from each cache named
	 * (several joined by "&^"), or the whole cache when the key is null. The connection is that of
	 * the change; with one node in the process the caches are dropped at once.
	 */
	public static void handleCacheUpdate(Connection conn, String cacheNames, String key) {
		for (String name : cacheNames.split("&\\^"))
			CacheManager.remove(name, key);
	}

	/** Ends a command-line program explicitly, so that threads left running do not keep the JVM alive. */
	public static void exitForJVMBug() {
		System.exit(0);
	}
}
