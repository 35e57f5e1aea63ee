package com.ibm.commons.swt.data;

import java.util.ResourceBundle;

/**
 * The user-visible strings of the data controls, from messages.properties beside this class.
 */
public class ResourceHandler {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ibm.commons.swt.data.messages"); //$NON-NLS-1$

	public static String getString(String key) {
		return com.ibm.commons.swt.ResourceHandler.getString(BUNDLE, key);
	}
}
