package com.obbenor.woodstock.install.antinstaller.validate.utils;

/**
 * Makes the OSObject of the system the install runs on.
 */
public class OSObjectFactory {

	public static OSObject getOSObject(InstallMatrixUtil matrix) {
		return new OSObject(System.getProperty("os.name", "Unknown"), matrix);
	}
}
