package com.obbenor.woodstock.install.antinstaller.validate.utils;

import java.io.File;

/** The operating system the installer runs on; subclasses stand for those that need their own handling. */
public class OSObject {

	/** The os.name of this system without blanks, as the matrix keys name it ("Linux", "Windows10", ...). */
	public String getName() {
		return System.getProperty("os.name", "Unknown").replace(" ", "");
	}

	/**
	 * Stops the install when the file system of dir (or of its nearest existing parent, for a
	 * directory still to be made) has less than kbRequired kilobytes free.
	 */
	public void checkForDiskSpace(String dir, int kbRequired) {
		File f = new File(dir).getAbsoluteFile();
		while (!f.exists() && f.getParentFile() != null)
			f = f.getParentFile();
		long kbFree = f.getUsableSpace() / 1024;
		if (kbFree < kbRequired)
			throw new IllegalStateException("Not enough disk space in " + dir + ": " + kbFree + " KB free, " + kbRequired + " KB needed");
	}
}
