package com.obbenor.woodstock.ui;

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

	/** Gives up the lock this object holds, if any. */
	public void unlock() {
		if (lockID != null)
			LockManager.unlock(lockID);
		lockID = null;
	}
}
