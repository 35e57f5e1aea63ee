package com.ibm.commons.css;

import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.swt.util.ComputedValueUtils;

/**
 * Helpers over CSS attribute values: keyword lists and lengths ("12px": value "12", units "px").
 */
public class CSSUtils {

	/**
	 * Trims the items of a separator-delimited list, collapses their spaces and drops empty ones:
	 * " underline  " gives "underline", "Arial, " with "," gives "Arial".
	 */
	public static String clean(String s, String separator) {
		if (s == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (String item : s.split(java.util.regex.Pattern.quote(separator))) {
			String v = item.trim().replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$
			if (v.length() > 0) {
				if (b.length() > 0) {
					b.append(separator);
				}
				b.append(v);
			}
		}
		return b.toString();
	}

	/**
	 * True when keyword is one of the words of the value, ignoring case: "serif" is not found in
	 * "sans-serif".
	 */
	public static boolean contains(String value, String keyword) {
		if (value == null || keyword == null) {
			return false;
		}
		for (String word : value.split("[\\s,]+")) { //$NON-NLS-1$
			if (word.equalsIgnoreCase(keyword.trim())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isLength(String value) {
		return value.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+).*"); //$NON-NLS-1$
	}

	/**
	 * The number of a length: "12px" gives "12". A computed or non-numeric value is returned as is;
	 * "auto" and null give null.
	 */
	public static String getValue(String value) {
		if (value == null) {
			return null;
		}
		String v = value.trim();
		if (ComputedValueUtils.isStringComputed(v) || !isLength(v)) {
			return v.equalsIgnoreCase(CSSLengthUnits.getCSSValue(CSSLengthUnits.AUTO_LITERAL)) ? null : v;
		}
		return v.substring(0, v.length() - numberEnd(v)).trim();
	}

	/**
	 * The units of a length: "12px" gives "px", "50%" gives "%", "auto" gives "auto"; a bare number,
	 * a computed value and null give null.
	 */
	public static String getUnits(String value) {
		if (value == null) {
			return null;
		}
		String v = value.trim();
		if (v.equalsIgnoreCase(CSSLengthUnits.getCSSValue(CSSLengthUnits.AUTO_LITERAL))) {
			return CSSLengthUnits.getCSSValue(CSSLengthUnits.AUTO_LITERAL);
		}
		if (ComputedValueUtils.isStringComputed(v) || !isLength(v)) {
			return null;
		}
		String units = v.substring(v.length() - numberEnd(v)).trim();
		return units.length() > 0 ? units : null;
	}

	// length of the text after the number
	private static int numberEnd(String v) {
		int i = 0;
		while (i < v.length() && "+-.0123456789".indexOf(v.charAt(i)) >= 0) { //$NON-NLS-1$
			i++;
		}
		return v.length() - i;
	}

	/**
	 * The known units of a value, or null.
	 */
	public static CSSLengthUnits getCSSUnitsOnly(String value) {
		String units = getUnits(value);
		return units != null ? CSSLengthUnits.getFromEntireTag(units) : null;
	}
}
