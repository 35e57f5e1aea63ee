// Stand-in for the host framework's string helpers (com.pelmevel.util).
package com.pelmevel.util;

public class YFCUtils {
	public static boolean isVoid(String s) {
		return s == null || s.trim().length() == 0;
	}
}
