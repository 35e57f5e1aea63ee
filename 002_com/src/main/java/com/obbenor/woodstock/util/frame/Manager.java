package com.obbenor.woodstock.util.frame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The platform's properties sets. The set "name" is read from "name.properties": first from the
 * classpath, which gives the shipped values, then from the properties folder named by the system
 * property {@value #PROPERTIES_DIR}, whose values override them. A set found in neither place is
 * null. The set {@value #DEFAULT_SET} holds the node's own settings that getProperty reads.
 */
public class Manager {
	public static final String PROPERTIES_DIR = "woodstock.properties.dir";
	public static final String DEFAULT_SET = "woodstock";

	private static final Map<String, Properties> cache = new HashMap<String, Properties>();

	/** Loads the node's own settings, so that a start fails early when they are missing. */
	public static void doStaticInit() {
		getProperties();
	}

	public static Properties getProperties() {
		return getProperties(DEFAULT_SET);
	}

	public static synchronized Properties getProperties(String name) {
		if (cache.containsKey(name))
			return cache.get(name);
		Properties p = read(name);
		cache.put(name, p);
		return p;
	}

	/** Reads the set again, bypassing the cache, which stays as it was. */
	public static Properties getPropertiesFromDisk(String name) {
		return getPropertiesFromDisk(name, false);
	}

	/** Reads the set again; with update the fresh set also replaces the cached one. */
	public static synchronized Properties getPropertiesFromDisk(String name, boolean update) {
		Properties p = read(name);
		if (update)
			cache.put(name, p);
		return p;
	}

	public static String getProperty(String key) {
		return getProperty(DEFAULT_SET, key);
	}

	public static String getProperty(String setName, String key) {
		Properties p = getProperties(setName);
		return p == null ? null : p.getProperty(key);
	}

	/** Loads a properties file by path; null when it cannot be read. */
	public static Properties loadProperties(String path) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.load(in);
			return p;
		} catch (IOException e) {
			System.err.println("Manager: cannot read " + path + ": " + e);
			return null;
		}
	}

	public static File getPropertiesDirectory() {
		String dir = System.getProperty(PROPERTIES_DIR);
		return dir == null ? null : new File(dir);
	}

	private static Properties read(String name) {
		Properties p = null;
		String file = name + ".properties";
		try (InputStream in = Manager.class.getClassLoader().getResourceAsStream(file)) {
			if (in != null) {
				p = new Properties();
				p.load(in);
			}
		} catch (IOException e) {
			System.err.println("Manager: cannot read " + file + " from the classpath: " + e);
		}
		File dir = getPropertiesDirectory();
		if (dir != null && new File(dir, file).isFile()) {
			Properties disk = loadProperties(new File(dir, file).getPath());
			if (disk != null) {
				if (p == null)
					p = new Properties();
				p.putAll(disk);
			}
		}
		return p;
	}
}
