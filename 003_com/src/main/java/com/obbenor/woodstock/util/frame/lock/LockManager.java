package com.obbenor.woodstock.util.frame.lock;

import java.util.HashMap;
import java.util.Map;

/**
 * Named locks held by a user for a time. A lock whose time has run out is free again; a duration
 * of 0 or less holds the lock until it is taken away.
 */
public class LockManager {
    /**
     * Whether the locks must be seen by the other nodes of a cluster. This node runs alone, so the
     * EDI-special locks live in the same table as the others.
     */
    public static boolean cluster = false;

    private static final Map<String, LockEntry> locks = new HashMap<String, LockEntry>();

    /**
     * Locks the resource for the user. Fails while another user holds a live lock on it; the same
     * user renews the lock.
     */
    public static synchronized boolean lock(String resource, String user, long duration) {
        LockEntry held = locks.get(resource);
        if (held != null && held.isLive() && !held.getUser().equals(user)) {
            return false;
        }
        locks.put(resource, new LockEntry(user, duration));
        return true;
    }

    public static synchronized void unlock(String resource) {
        locks.remove(resource);
        LockManager.class.notifyAll();
    }

    public static synchronized boolean isLocked(String resource) {
        LockEntry held = locks.get(resource);
        if (held != null && !held.isLive()) {
            locks.remove(resource);
            return false;
        }
        return held != null;
    }

    /** The live lock on the resource; null when it is free. */
    public static synchronized LockEntry getLock(String resource) {
        return isLocked(resource) ? locks.get(resource) : null;
    }

    /** Locks the resource for the user of the named server node, in one attempt, as lock(resource, user, duration). */
    public static boolean lock(String resource, String user, long duration, boolean wait, String serverName) {
        return lock(resource, user, duration);
    }

    /** Takes the user's lock off the resource; a lock held by another user stays. */
    public static synchronized void unlock(String resource, String user) {
        LockEntry held = locks.get(resource);
        if (held != null && held.getUser().equals(user)) {
            locks.remove(resource);
            LockManager.class.notifyAll();
        }
    }

    /**
     * Locks the resource for the user as lock(resource, user, duration); with wait, tries again
     * until the lock is granted or timeout milliseconds have passed.
     */
    public static boolean lock(String resource, String user, long timeout, long duration, boolean wait) {
        return acquire(resource, user, timeout, duration, true, wait);
    }

    /** As lockEDISpecial(resource, user, timeout, duration, false, wait). */
    public static boolean lockEDISpecial(String resource, String user, long timeout, long duration, boolean wait) {
        return lockEDISpecial(resource, user, timeout, duration, false, wait);
    }

    /**
     * Locks the resource for the user for duration milliseconds. A live lock refuses every other
     * holder; unless renew is set it also refuses the same user, so that threads sharing one user
     * name run one after the other. With wait, tries again until timeout milliseconds have passed.
     */
    public static boolean lockEDISpecial(String resource, String user, long timeout, long duration, boolean renew, boolean wait) {
        return acquire(resource, user, timeout, duration, renew, wait);
    }

    /** Takes the user's EDI-special lock off the resource; a lock no longer held is left alone. */
    public static void unlockEDISpecial(String resource, String user) {
        unlock(resource, user);
    }

    /** Takes the EDI-special lock off the resource, whoever holds it. */
    public static synchronized void unlockEDISpecial(String resource) {
        locks.remove(resource);
        LockManager.class.notifyAll();
    }

    private static synchronized boolean acquire(String resource, String user, long timeout, long duration, boolean renew, boolean wait) {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            LockEntry held = locks.get(resource);
            if (held == null || !held.isLive() || (renew && held.getUser().equals(user))) {
                locks.put(resource, new LockEntry(user, duration));
                return true;
            }
            long left = Math.min(end, held.getExpires()) - System.currentTimeMillis();
            if (!wait || System.currentTimeMillis() >= end)
                return false;
            try {
                LockManager.class.wait(Math.max(1, left));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
