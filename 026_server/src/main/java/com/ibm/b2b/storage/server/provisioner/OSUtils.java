/*
 * isOVA returns true only when a file exists at one fixed path; the file's contents are never
 * read.
 */
package com.ibm.b2b.storage.server.provisioner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class OSUtils {

	/**
	 * Presence of this file indicates OVA environment.
	 */
	private static final Path INDICATOR_FILENAME = Paths.get("/boot/plaintext/version.xml");
	
	public static boolean isOVA() {
		return Files.exists(INDICATOR_FILENAME);
	}

}
