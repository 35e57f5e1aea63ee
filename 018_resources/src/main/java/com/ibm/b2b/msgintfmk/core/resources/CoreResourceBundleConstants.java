/*
 * Holds the fully qualified base name of the core message resource bundle.
 */
package com.ibm.b2b.msgintfmk.core.resources;

public class CoreResourceBundleConstants {

	/**
	 * Private constructor prevents instantiation.
	 */
	private CoreResourceBundleConstants() {}
	
	public static final String DEFAULT_RESOURCE_BUNDLE = "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages";
}
