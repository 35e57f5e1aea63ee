package com.obbenor.woodstock.install.antinstaller.validate.utils;

/**
 * The JVM the install runs on: its vendor and version, checked against the install matrix.
 */
public class JVMObject {
	private final String vendor;
	private final String version;

	public JVMObject(String vendor, String version) {
		this.vendor = vendor;
		this.version = version;
	}

	/**
	 * The matrix key "JDK.&lt;os&gt;.&lt;appServer&gt;" (or "JDK.&lt;os&gt;" when the app server
	 * has no entry of its own) lists the supported JVMs, comma separated, each as a java.version
	 * prefix, optionally after a vendor and a blank ("IBM 1.8", "17"). The JVM is supported when
	 * one entry matches.
	 */
	public boolean isJvmSupported(String appServer, OSObject os, InstallMatrixUtil matrix) {
		String supported = matrix.getProperty("JDK." + os.getName() + "." + appServer);
		if (supported == null) {
			supported = matrix.getProperty("JDK." + os.getName());
		}
		if (supported == null) {
			System.out.println("No supported JDK listed for " + os.getName() + " in the matrix.");
			return false;
		}
		for (String entry : supported.split(",")) {
			entry = entry.trim();
			int blank = entry.indexOf(' ');
			String entryVendor = blank == -1 ? null : entry.substring(0, blank);
			String entryVersion = entry.substring(blank + 1);
			if ((entryVendor == null || (vendor != null && vendor.contains(entryVendor))) && version.startsWith(entryVersion)) {
				return true;
			}
		}
		return false;
	}
}
