package com.obbenor.woodstock.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A user's authorization as the admin UI sees it. The original permissions are the ones granted to
 * the user itself, not through a group.
 */
public class UserAutho {
	private final Collection<String> originalPerms = new ArrayList<String>();
	private String displayname;

	/** The name the user is shown by, as in the lock a user holds. */
	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public Collection<String> getOriginalPerms() {
		return originalPerms;
	}

	/** True when the permission is granted to the user itself. */
	public boolean hasExplicitPermission(String permission) {
		return originalPerms.contains(permission);
	}
}
