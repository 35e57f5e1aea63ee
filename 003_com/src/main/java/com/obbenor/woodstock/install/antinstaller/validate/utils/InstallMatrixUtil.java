package com.obbenor.woodstock.install.antinstaller.validate.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** The install matrix: the platforms (operating systems, JDKs) the product supports, as properties. */
public class InstallMatrixUtil {
	private final Properties matrix;

	/** Reads the matrix file; no file (null) gives an empty matrix, a file that cannot be read an UncheckedIOException. */
	public InstallMatrixUtil(String matrixFile) {
		matrix = new Properties();
		if (matrixFile == null)
			return;
		try (InputStream in = new FileInputStream(matrixFile)) {
			matrix.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the install matrix " + matrixFile, e);
		}
	}

	public InstallMatrixUtil(Properties matrix) {
		this.matrix = matrix;
	}

	public String getProperty(String key) {
		return matrix.getProperty(key);
	}
}
