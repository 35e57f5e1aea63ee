package com.ibm.commons.swt;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user-visible strings of this plug-in, from messages.properties beside this class.
 */
public class ResourceHandler {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ibm.commons.swt.messages"); //$NON-NLS-1$

	/**
	 * The text of key, or "!key!" when the bundle has none.
	 */
	public static String getString(String key) {
		return getString(BUNDLE, key);
	}

	/**
	 * The text of key in bundle, or "!key!" when the bundle has none.
	 */
	public static String getString(ResourceBundle bundle, String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
