package com.obbenor.woodstock.install.antinstaller.validate.utils;

import java.util.Locale;

/** Gives the OSObject of the running operating system, among those of the install matrix. */
public class OSObjectFactory {

	public static OSObject getOSObject(InstallMatrixUtil matrix) {
		String name = System.getProperty("os.name", "").toUpperCase(Locale.ROOT);
		if (name.startsWith("WINDOWS"))
			return new WindowsObject();
		if (name.equals("Z/OS") || name.equals("OS/390"))
			return new ZOSObject();
		if (name.equals("OS/400"))
			return new OS400Object();
		return new OSObject();
	}
}
