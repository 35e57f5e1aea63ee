package com.obbenor.woodstock.security;

import com.obbenor.woodstock.mailbox.PermissionManager;

import java.util.Collection;

/**
 * The permissions granted to a user itself (table SCI_USER_PERM), beside the ones its groups hold.
 * A permission granted here is held with every access bit (PermissionManager).
 */
public class UserXPerm {
	/** Takes the permission from the user; the caller refreshes the user cache once it is done. */
	public static boolean removeWithoutRefreshCache(String userName, String permission) {
		return SecurityManager.update("DELETE FROM SCI_USER_PERM WHERE USER_ID = ? AND PERMISSION_ID = ?", userName, permission) >= 0;
	}

	/** Grants the permission to each of the users; their cache entries are refreshed when asked. */
	public static void add(Collection users, String permission, boolean refreshCache) {
		for (Object user : users) {
			SecurityManager.getInstance().addPermissionToUser((String) user, permission, refreshCache, false);
			new PermissionManager().addPermission((String) user, permission, -1);
		}
	}

	/** Takes the permission from the user and refreshes the user's cache entry. */
	public static boolean remove(String userName, String permission) {
		boolean removed = removeWithoutRefreshCache(userName, permission);
		SecurityManager.getInstance().reloadUser(userName);
		return removed;
	}
}
