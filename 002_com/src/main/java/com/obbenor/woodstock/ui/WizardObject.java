package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.util.frame.lock.LockEntry;
import com.obbenor.woodstock.util.frame.lock.LockManager;

/**
 * The object a configuration wizard edits: its status flags and the lock it holds on what it edits.
 */
public class WizardObject {
	/** The name of the lock this object holds; null when it holds none. */
	protected String lockID = null;

	private int status = 0;

	public void setStatusOn(int flag) {
		status |= flag;
	}

	public void setStatusOff(int flag) {
		status &= ~flag;
	}

	/**
	 * Checks out the named resource of that type on the node for the user: the lock this object then
	 * holds until it is saved or given up. False when another user holds it.
	 */
	public boolean lock(String envName, String user, String name, int type) {
		if (!LockManager.lock(lockID(envName, name, type), user, 0))
			return false;
		lockID = lockID(envName, name, type);
		return true;
	}

	/** The lock held on the named resource of that type on the node; null when it is free. */
	public static LockEntry isLocked(String envName, String name, int type) {
		return LockManager.getLock(lockID(envName, name, type));
	}

	/** The lock type of a user's authorization. */
	public static final int USER_AUTHO = 1;

	/** The name of the lock on the user's authorization on the node. */
	public static String getUserAuthoLockID(String envName, String userName) {
		return lockID(envName, userName, USER_AUTHO);
	}

	private static String lockID(String envName, String name, int type) {
		return envName + "." + type + "." + name;
	}

	/** Gives up the lock this object holds, if any. */
	public void unlock() {
		if (lockID != null)
			LockManager.unlock(lockID);
		lockID = null;
	}
}
