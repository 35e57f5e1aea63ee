package com.ibm.commons.util;

/**
 * XML text helpers.
 */
public class TextUtil {

	private static class XMLTextException extends AbstractRuntimeException {
		private static final long serialVersionUID = 1L;

		XMLTextException(String message, Object... params) {
			super(null, message, params);
		}
	}

	/**
	 * Decodes the predefined entities and character references (&amp;lt; &amp;#65; &amp;#x41;).
	 * An unknown or unterminated entity throws an AbstractRuntimeException.
	 */
	public static String fromXMLString(String s) {
		if (s == null || s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '&') {
				b.append(c);
				continue;
			}
			int end = s.indexOf(';', i);
			if (end < 0) {
				throw new XMLTextException("Unterminated entity at {0}", i); //$NON-NLS-1$
			}
			String name = s.substring(i + 1, end);
			if (name.equals("lt")) b.append('<'); //$NON-NLS-1$
			else if (name.equals("gt")) b.append('>'); //$NON-NLS-1$
			else if (name.equals("amp")) b.append('&'); //$NON-NLS-1$
			else if (name.equals("quot")) b.append('"'); //$NON-NLS-1$
			else if (name.equals("apos")) b.append('\''); //$NON-NLS-1$
			else if (name.startsWith("#")) { //$NON-NLS-1$
				try {
					b.appendCodePoint(name.startsWith("#x") ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1))); //$NON-NLS-1$
				} catch (IllegalArgumentException e) {
					throw new XMLTextException("Invalid character reference {0}", name); //$NON-NLS-1$
				}
			} else {
				throw new XMLTextException("Unknown entity {0}", name); //$NON-NLS-1$
			}
			i = end;
		}
		return b.toString();
	}
}
