package com.obbenor.woodstock.mailbox;

import java.util.HashMap;
import java.util.Map;

/**
 * The permissions users hold on named resources, as access bits.
 */
public class PermissionManager {
    private static final Map<String, Integer> grants = new HashMap<String, Integer>();

    public synchronized void grant(String user, String resourceId, int access) {
        Integer held = grants.get(user + '\u0000' + resourceId);
        grants.put(user + '\u0000' + resourceId, held == null ? access : held | access);
    }

    /** True when the user holds every access bit asked for on the resource. */
    public synchronized boolean canExecute(String user, String resourceId, int access) {
        Integer held = grants.get(user + '\u0000' + resourceId);
        return held != null && (held & access) == access;
    }
}
