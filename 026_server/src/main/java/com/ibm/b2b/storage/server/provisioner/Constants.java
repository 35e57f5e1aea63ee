package com.ibm.b2b.storage.server.provisioner;

/**
 * The values that the provisioner keeps for yes/no items in its configuration map.
 */
public final class Constants {

	public static final String STR_TRUE = Boolean.TRUE.toString();

	public static final String STR_FALSE = Boolean.FALSE.toString();

	private Constants() {
	}
}
