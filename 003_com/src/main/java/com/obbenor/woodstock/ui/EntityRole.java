package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.ui.security.RoleObject;

/** A role as EntityObject hands it out, with the home it is read from. */
public class EntityRole {
	public Role theRole = null;

	public RoleObject roleHome;

	public EntityRole(RoleObject roleHome) {
		this.roleHome = roleHome;
	}
}
