package com.obbenor.woodstock.util.frame.lock;

import java.util.HashMap;
import java.util.Map;

/**
 * Named locks held by a user for a time. A lock whose time has run out is free again; a duration
 * of 0 or less holds the lock until it is taken away.
 */
public class LockManager {
    private static final Map<String, Lock> locks = new HashMap<String, Lock>();

    private static final class Lock {
        final String user;
        final long expires;

        Lock(String user, long duration) {
            this.user = user;
            this.expires = duration > 0 ? System.currentTimeMillis() + duration : Long.MAX_VALUE;
        }

        boolean isLive() {
            return System.currentTimeMillis() < expires;
        }
    }

    /**
     * Locks the resource for the user. Fails while another user holds a live lock on it; the same
     * user renews the lock.
     */
    public static synchronized boolean lock(String resource, String user, long duration) {
        Lock held = locks.get(resource);
        if (held != null && held.isLive() && !held.user.equals(user)) {
            return false;
        }
        locks.put(resource, new Lock(user, duration));
        return true;
    }

    public static synchronized void unlock(String resource) {
        locks.remove(resource);
    }

    public static synchronized boolean isLocked(String resource) {
        Lock held = locks.get(resource);
        if (held != null && !held.isLive()) {
            locks.remove(resource);
            return false;
        }
        return held != null;
    }

    /** Locks the resource for the user of the named server node, in one attempt, as lock(resource, user, duration). */
    public static boolean lock(String resource, String user, long duration, boolean wait, String serverName) {
        return lock(resource, user, duration);
    }

    /** Takes the user's lock off the resource; a lock held by another user stays. */
    public static synchronized void unlock(String resource, String user) {
        Lock held = locks.get(resource);
        if (held != null && held.user.equals(user)) {
            locks.remove(resource);
        }
    }
}
