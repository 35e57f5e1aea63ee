/*
 * Stand-in for the maker's licence check (a licence service not in this tree). It always refuses:
 * no component is licensed here, and no key, setting or call makes it pass.
 */
package com.obbenor.security.lc;

public class LM {
	/** Whether the component is licensed: never. */
	public static boolean checkLicense(String type, String component) {
		return false;
	}
}
