package com.obbenor.woodstock.install.antinstaller.validate.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The install matrix (matrix.properties): which JDKs, operating systems and settings a release
 * supports, read from a file or from properties already loaded.
 */
public class InstallMatrixUtil {
	private final Properties matrix;

	public InstallMatrixUtil(String matrixFile) {
		matrix = new Properties();
		try (InputStream in = new FileInputStream(matrixFile)) {
			matrix.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the matrix file " + matrixFile, e);
		}
	}

	public InstallMatrixUtil(Properties matrix) {
		this.matrix = matrix;
	}

	public String getProperty(String key) {
		return matrix.getProperty(key);
	}
}
