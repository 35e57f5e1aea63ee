package com.obbenor.woodstock.install.antinstaller.validate;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads a properties file that an install jar carries (matrix.properties, ...).
 */
public class PropFileUtil {

	public static Properties getPropertiesFromJar(String entryName, String jarFile) throws IOException {
		try (ZipFile zf = new ZipFile(jarFile)) {
			ZipEntry entry = zf.getEntry(entryName);
			if (entry == null) {
				throw new FileNotFoundException(entryName + " is not in " + jarFile);
			}
			Properties props = new Properties();
			try (InputStream in = zf.getInputStream(entry)) {
				props.load(in);
			}
			return props;
		}
	}
}
