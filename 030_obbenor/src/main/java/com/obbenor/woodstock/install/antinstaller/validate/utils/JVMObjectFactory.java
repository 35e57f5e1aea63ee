package com.obbenor.woodstock.install.antinstaller.validate.utils;

/**
 * Makes the JVMObject of the running JVM; null when the JVM does not tell its version.
 */
public class JVMObjectFactory {

	public static JVMObject getJVMObject() {
		String version = System.getProperty("java.version");
		return version == null ? null : new JVMObject(System.getProperty("java.vendor"), version);
	}
}
