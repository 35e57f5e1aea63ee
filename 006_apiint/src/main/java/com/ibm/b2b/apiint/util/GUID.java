/*
 * Returns a new random UUID in its standard hyphenated text form.
 */
package com.ibm.b2b.apiint.util;

import java.util.UUID;

public final class GUID {

	private GUID() {
		
	}
	
	public static String createGUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
     }
}
