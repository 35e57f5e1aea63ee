package com.obbenor.woodstock.translator.util;

/** Converts field values of the translator by their pictures; one is kept per store. */
public class DataConverter {
	/** A delimiter as configured: the character itself, or its code (decimal, or hex after 0x). */
	public static char getDelimiter(String value) {
		if (value.length() == 1)
			return value.charAt(0);
		if (value.startsWith("0x") || value.startsWith("0X"))
			return (char) Integer.parseInt(value.substring(2), 16);
		return (char) Integer.parseInt(value);
	}
}
