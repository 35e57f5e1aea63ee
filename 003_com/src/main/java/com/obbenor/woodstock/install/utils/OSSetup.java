package com.obbenor.woodstock.install.utils;

import java.util.Locale;

/** The kind of operating system the installer runs on. */
public class OSSetup {

	/** "WINDOWS" on any Windows, else the OS name in upper case (LINUX, AIX, ...). */
	public static String DetermineOS() {
		String name = System.getProperty("os.name", "").toUpperCase(Locale.ROOT);
		return name.startsWith("WINDOWS") ? "WINDOWS" : name;
	}
}
