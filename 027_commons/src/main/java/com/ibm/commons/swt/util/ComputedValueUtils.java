package com.ibm.commons.swt.util;

/**
 * Recognises computed values: expressions written #{...} or ${...} in place of a static value.
 */
public class ComputedValueUtils {

	public static boolean isStringComputed(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim();
		return (v.startsWith("#{") || v.startsWith("${")) && v.endsWith("}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
