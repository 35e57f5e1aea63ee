package com.obbenor.woodstock.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A user's authorization as the admin UI sees it. The original permissions are the ones granted to
 * the user itself, not through a group.
 */
public class UserAutho {
	private final Collection<String> originalPerms = new ArrayList<String>();

	public Collection<String> getOriginalPerms() {
		return originalPerms;
	}

	/** True when the permission is granted to the user itself. */
	public boolean hasExplicitPermission(String permission) {
		return originalPerms.contains(permission);
	}
}
