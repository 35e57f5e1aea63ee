// Stand-in for the host framework's common helpers (com.pelmevel.yfc.util): a value is void when it is
// null, a blank string, or an empty map or collection.
package com.pelmevel.yfc.util;

import java.util.Collection;
import java.util.Map;

public class YFCCommon {
	public static boolean isVoid(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			return ((String) o).trim().length() == 0;
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		return false;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
