package com.obbenor.woodstock.util.frame.lock;

/** A lock held in LockManager: who holds it and until when. */
public class LockEntry {
    private final String user;
    private final long expires;

    LockEntry(String user, long duration) {
        this.user = user;
        this.expires = duration > 0 ? System.currentTimeMillis() + duration : Long.MAX_VALUE;
    }

    public String getUser() {
        return user;
    }

    long getExpires() {
        return expires;
    }

    boolean isLive() {
        return System.currentTimeMillis() < expires;
    }
}
