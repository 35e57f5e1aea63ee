package com.obbenor.woodstock.security;

/**
 * The permissions granted to a user itself (table SCI_USER_PERM), beside the ones its groups hold.
 */
public class UserXPerm {
	/** Takes the permission from the user; the caller refreshes the user cache once it is done. */
	public static boolean removeWithoutRefreshCache(String userName, String permission) {
		return SecurityManager.update("DELETE FROM SCI_USER_PERM WHERE USER_ID = ? AND PERMISSION_ID = ?", userName, permission) >= 0;
	}
}
