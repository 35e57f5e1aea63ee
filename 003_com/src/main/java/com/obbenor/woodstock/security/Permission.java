package com.obbenor.woodstock.security;

import java.util.Arrays;

/** Whether a user may do a thing, by the permissions granted to it (SCI_USER_PERM). */
public class Permission {

	/** Whether the user exists and holds the permission named after the business process. */
	public static boolean canExecute(String userName, String workFlowName) {
		SecurityManager sm = SecurityManager.getInstance();
		return sm.getUser(userName) != null && Arrays.asList(sm.listPermissionsForUser(userName)).contains(workFlowName);
	}
}
