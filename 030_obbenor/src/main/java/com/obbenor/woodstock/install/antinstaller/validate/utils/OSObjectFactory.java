package com.obbenor.woodstock.install.antinstaller.validate.utils;

/**
 * Makes the OSObject of the system the install runs on: Windows, z/OS and OS/400 get their own kinds.
 */
public class OSObjectFactory {

	public static OSObject getOSObject(InstallMatrixUtil matrix) {
		String name = System.getProperty("os.name", "Unknown");
		if (name.startsWith("Windows"))
			return new WindowsObject(name, matrix);
		if (name.equals("z/OS") || name.equals("OS/390"))
			return new ZOSObject(name, matrix);
		if (name.equals("OS/400"))
			return new OS400Object(name, matrix);
		return new OSObject(name, matrix);
	}
}
