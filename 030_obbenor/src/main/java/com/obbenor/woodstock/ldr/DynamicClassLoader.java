package com.obbenor.woodstock.ldr;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The class loader of jars added while the node runs (installed services, hotfixes). Its search
 * path can be changed at run time; the "...AndFile" forms also change the dynamic classpath file
 * (one entry a line) that the next start reads.
 */
public class DynamicClassLoader extends URLClassLoader {
	private static final List<URL> searchPath = new ArrayList<URL>();
	private static DynamicClassLoader loader = new DynamicClassLoader(new URL[0]);

	private DynamicClassLoader(URL[] urls) {
		super(urls, DynamicClassLoader.class.getClassLoader());
	}

	public static synchronized ClassLoader getLoader() {
		return loader;
	}

	public static synchronized boolean containsURL(URL url) {
		return searchPath.contains(url);
	}

	public static synchronized void appendToSearchPath(String path) throws MalformedURLException {
		URL url = new File(path).toURI().toURL();
		if (!searchPath.contains(url)) {
			searchPath.add(url);
			loader.addURL(url);
		}
	}

	/** Adds the path at the end of the search path and of the classpath file; kind is the entry's kind (see entry). */
	public static synchronized void appendToSearchPathAndFile(String path, String classpathFile, int kind) throws IOException {
		appendToSearchPath(path);
		List<String> lines = readLines(classpathFile);
		lines.remove(entry(path, kind));
		lines.add(entry(path, kind));
		Files.write(new File(classpathFile).toPath(), lines, StandardCharsets.UTF_8);
	}

	/** Puts the path first in the search path and the classpath file, so its classes win. */
	public static synchronized void prependToSearchPathAndFile(String path, String classpathFile, int kind) {
		try {
			URL url = new File(path).toURI().toURL();
			searchPath.remove(url);
			searchPath.add(0, url);
			rebuild();
			List<String> lines = readLines(classpathFile);
			lines.remove(entry(path, kind));
			lines.add(0, entry(path, kind));
			Files.write(new File(classpathFile).toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void removeFromSearchPathAndFile(String path, String classpathFile, int kind) {
		try {
			if (searchPath.remove(new File(path).toURI().toURL()))
				rebuild();
			List<String> lines = readLines(classpathFile);
			if (lines.remove(entry(path, kind)))
				Files.write(new File(classpathFile).toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The classpath file's line for a path: "VENDOR_JAR=path" for kind 3, the vendor jars that
	 * hotfixes and service packages add (the form the media jar's dynamicclasspath.cfg.in holds),
	 * the bare path for any other kind.
	 */
	private static String entry(String path, int kind) {
		return kind == 3 ? "VENDOR_JAR=" + path : path;
	}

	public static void copyFile(String from, String to) throws IOException {
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static void rebuild() {
		loader = new DynamicClassLoader(searchPath.toArray(new URL[0]));
	}

	private static List<String> readLines(String file) throws IOException {
		File f = new File(file);
		return f.isFile() ? new ArrayList<String>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) : new ArrayList<String>();
	}
}
