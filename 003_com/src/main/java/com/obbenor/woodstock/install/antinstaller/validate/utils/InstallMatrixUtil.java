package com.obbenor.woodstock.install.antinstaller.validate.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The install matrix: the platforms (operating systems, JDKs) the product supports, as properties. */
public class InstallMatrixUtil {
	private final Properties matrix = new Properties();

	/** Reads the matrix file; a file that cannot be read gives an empty matrix, which is reported. */
	public InstallMatrixUtil(String matrixFile) {
		if (matrixFile == null)
			return;
		try (InputStream in = new FileInputStream(matrixFile)) {
			matrix.load(in);
		} catch (IOException e) {
			System.err.println("Cannot read the install matrix " + matrixFile + ": " + e.getMessage());
		}
	}
}
