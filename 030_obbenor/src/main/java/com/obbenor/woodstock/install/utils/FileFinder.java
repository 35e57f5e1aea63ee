package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.util.Vector;

/**
 * Finds files or directories by name below a directory.
 */
public class FileFinder {
	public static final int ANY = 1;
	public static final int FILES = 2;
	public static final int DIRECTORIES = 3;

	/**
	 * The entries of the kind (ANY, FILES or DIRECTORIES) named name ("" for any name) at most
	 * maxDepth levels below dir, as absolute paths when fullPath is set, else relative to dir.
	 */
	public static Vector<String> find(String dir, String name, int maxDepth, int kind, boolean fullPath) {
		Vector<String> found = new Vector<String>();
		find(new File(dir), "", name, maxDepth, kind, fullPath, found);
		return found;
	}

	private static void find(File dir, String relative, String name, int depth, int kind, boolean fullPath, Vector<String> found) {
		File[] entries = dir.listFiles();
		if (entries == null || depth < 1) {
			return;
		}
		for (File f : entries) {
			String path = relative + f.getName();
			boolean kindMatches = kind == ANY || (kind == FILES ? f.isFile() : f.isDirectory());
			if (kindMatches && (name.length() == 0 || f.getName().equals(name))) {
				found.add(fullPath ? f.getAbsolutePath() : path);
			}
			if (f.isDirectory()) {
				find(f, path + File.separator, name, depth - 1, kind, fullPath, found);
			}
		}
	}
}
