package com.obbenor.woodstock.install.antinstaller.validate.utils;

import java.io.File;

/**
 * The operating system the install runs on, with the install matrix that describes what the
 * release supports there.
 */
public class OSObject {
	private final String name;
	protected final InstallMatrixUtil matrix;

	public OSObject(String name, InstallMatrixUtil matrix) {
		this.name = name;
		this.matrix = matrix;
	}

	/** The os.name of this system without blanks, as the matrix keys name it ("Linux", "Windows10", ...). */
	public String getName() {
		return name.replace(" ", "");
	}

	/**
	 * Stops the install when the file system of dir (or of its nearest existing parent, for a
	 * directory still to be made) has less than kbRequired kilobytes free.
	 */
	public void checkForDiskSpace(String dir, int kbRequired) {
		File f = new File(dir).getAbsoluteFile();
		while (!f.exists() && f.getParentFile() != null) {
			f = f.getParentFile();
		}
		long kbFree = f.getUsableSpace() / 1024;
		if (kbFree < kbRequired) {
			throw new IllegalStateException("Not enough disk space in " + dir + ": " + kbFree + " KB free, " + kbRequired + " KB needed");
		}
	}
}
