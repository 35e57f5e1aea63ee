package com.obbenor.woodstock.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.util.frame.lock.LockManager;

import org.junit.jupiter.api.Test;

/**
 * Consecutive failed logins lock the account for LOCK_INTERVAL minutes once CONSEC_FAILED_ATTEMPTS
 * (3 in the shipped woodstock.properties) is reached; a successful login clears the count.
 */
class LoginUtilsTest {
	@Test
	void failedAttemptsLockTheAccount() {
		assertFalse(LoginUtils.storeLoginFailures("alice", null));
		assertFalse(LoginUtils.storeLoginFailures("alice", null));
		LoginUtils.removeLoginFailures("alice");
		assertFalse(LoginUtils.storeLoginFailures("alice", null));
		assertFalse(LoginUtils.storeLoginFailures("alice", null));
		assertFalse(LockManager.isLocked("alice"));
		assertTrue(LoginUtils.storeLoginFailures("alice", null));
		assertTrue(LockManager.isLocked("alice"));
		LockManager.unlock("alice");
	}
}
