package com.obbenor.woodstock.util.frame.lock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The EDI-special lock as the OFTP and EDIINT services take it: a live lock refuses another owner
 * and, without renew, the same user on another thread, until it is unlocked or its time runs out;
 * a waiting caller gets it once the holder lets go.
 */
class LockManagerTest {
	@Test
	void ediSpecialLockIsHeldUntilUnlockedOrExpired() throws Exception {
		assertTrue(LockManager.lockEDISpecial("OFTP:setLock:ppc", "OFTPuser", 60000L, 900000L, false, false));
		assertFalse(LockManager.lockEDISpecial("OFTP:setLock:ppc", "other", 60000L, 900000L, false, false));
		assertFalse(LockManager.lockEDISpecial("OFTP:setLock:ppc", "OFTPuser", 60000L, 900000L, false, false));
		LockManager.unlockEDISpecial("OFTP:setLock:ppc", "other");
		assertTrue(LockManager.isLocked("OFTP:setLock:ppc"));
		LockManager.unlockEDISpecial("OFTP:setLock:ppc", "OFTPuser");
		LockManager.unlockEDISpecial("OFTP:setLock:ppc", "OFTPuser");
		assertTrue(LockManager.lockEDISpecial("OFTP:setLock:ppc", "other", 60000L, 900000L, false, false));
		LockManager.unlockEDISpecial("OFTP:setLock:ppc");

		assertTrue(LockManager.lockEDISpecial("msg-1", "EDIINTMessageService", 1000, 50, true));
		assertTrue(LockManager.lockEDISpecial("msg-1", "EDIINTMessageService", 5000, 5000, true));
		assertFalse(LockManager.lockEDISpecial("msg-1", "EDIINTMessageService", 30, 5000, true));

		Thread holder = new Thread(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			LockManager.unlockEDISpecial("msg-1");
		});
		holder.start();
		assertTrue(LockManager.lockEDISpecial("msg-1", "EDIINTMessageService", 5000, 5000, true));
		holder.join();
		LockManager.unlockEDISpecial("msg-1");
	}
}
