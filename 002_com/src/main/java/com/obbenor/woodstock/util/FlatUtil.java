package com.obbenor.woodstock.util;

/**
 * Helpers for flat (one-line) text.
 */
public class FlatUtil {
	public static final String LINE_SEP = System.getProperty("line.separator");

	/** Removes every character of the given set from the text. */
	public static String collapseString(String text, String remove) {
		if (text == null || remove == null)
			return text;
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (remove.indexOf(c) < 0)
				sb.append(c);
		}
		return sb.toString();
	}
}
