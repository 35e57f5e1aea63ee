package com.ibm.commons.util;

/**
 * The boolean value of a text attribute: "true", "yes", "on" and "1" (any case) are true, anything
 * else, null included, is false.
 */
public class BooleanAttribute {

	private final boolean value;

	public BooleanAttribute(String text) {
		String v = text == null ? "" : text.trim(); //$NON-NLS-1$
		value = v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public boolean booleanValue() {
		return value;
	}
}
