package com.obbenor.woodstock.ui;

/** A role of the admin UI (table SCI_ROLE), that users are given. */
public class Role {
	private final String roleName;

	public Role(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleName() {
		return roleName;
	}
}
