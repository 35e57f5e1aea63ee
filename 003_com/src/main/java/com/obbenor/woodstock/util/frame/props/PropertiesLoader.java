package com.obbenor.woodstock.util.frame.props;

import com.obbenor.woodstock.util.frame.Manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads one properties file, named by path: as given, else in the node's properties folder, else
 * from the classpath. load throws FileNotFoundException when it is in none of them.
 */
public class PropertiesLoader {
	private final String path;
	private final Properties props = new Properties();
	private InputStream in;

	public PropertiesLoader(String path) {
		this.path = path;
	}

	public void load() throws IOException {
		if (path == null)
			throw new FileNotFoundException("No properties file named");
		File file = new File(path);
		File dir = Manager.getPropertiesDirectory();
		if (!file.isFile() && dir != null && !file.isAbsolute())
			file = new File(dir, path);
		if (file.isFile()) {
			in = new FileInputStream(file);
		} else {
			in = PropertiesLoader.class.getClassLoader().getResourceAsStream(path);
			if (in == null)
				throw new FileNotFoundException(path);
		}
		props.load(in);
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	public void close() throws IOException {
		if (in != null) {
			in.close();
			in = null;
		}
	}
}
