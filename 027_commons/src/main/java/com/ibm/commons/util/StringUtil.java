package com.ibm.commons.util;

/**
 * String helpers that treat null like an empty string where that is what callers expect.
 */
public class StringUtil {

	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Null and "" are equal.
	 */
	public static boolean equals(String s1, String s2) {
		if (isEmpty(s1)) {
			return isEmpty(s2);
		}
		return s1.equals(s2);
	}

	public static boolean equalsIgnoreCase(String s1, String s2) {
		if (isEmpty(s1)) {
			return isEmpty(s2);
		}
		return s1.equalsIgnoreCase(s2);
	}

	/**
	 * Empty, "false", "no", "off" and "0" (any case) are false values.
	 */
	public static boolean isFalseValue(String s) {
		if (isEmpty(s)) {
			return true;
		}
		String v = s.trim();
		return v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equalsIgnoreCase("off") || v.equals("0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Replaces every occurrence of oldText; a null source stays null.
	 */
	public static String replace(String s, String oldText, String newText) {
		if (s == null || isEmpty(oldText)) {
			return s;
		}
		return s.replace(oldText, newText == null ? "" : newText); //$NON-NLS-1$
	}

	/**
	 * Puts the parameters in place of {0}, {1} ...; a placeholder with no parameter stays as is.
	 */
	public static String format(String fmt, Object... params) {
		if (fmt == null || params == null) {
			return fmt;
		}
		StringBuilder b = new StringBuilder(fmt.length() + 16);
		int i = 0;
		while (i < fmt.length()) {
			char c = fmt.charAt(i);
			int end = c == '{' ? fmt.indexOf('}', i) : -1;
			if (end > i + 1) {
				try {
					int n = Integer.parseInt(fmt.substring(i + 1, end));
					if (n >= 0 && n < params.length) {
						b.append(params[n]);
						i = end + 1;
						continue;
					}
				} catch (NumberFormatException e) {
					// not a placeholder
				}
			}
			b.append(c);
			i++;
		}
		return b.toString();
	}
}
