package com.obbenor.woodstock.mailbox;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The permissions users hold on named resources, as access bits. A mailbox's permission is the
 * resource named after its path with ".mbx" appended ("/Inbox.mbx"); its creator holds every access bit on it.
 */
public class PermissionManager implements IPermissionManager {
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

    public boolean haveMailboxPermission(String mailboxPath, String user, int access) {
        return canExecute(user, mailboxPath + ".mbx", access);
    }

    public void createMailboxPermission(String mailboxPath, String principal, boolean refreshCache, Connection con) {
        if (principal != null)
            grant(principal, mailboxPath + ".mbx", -1);
    }

    public String deleteMailboxPermission(String mailboxPath, Connection con, String principal, boolean changeDB,
            boolean refreshCache) {
        String removed = null;
        synchronized (this) {
            for (Iterator<String> it = grants.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                if (key.endsWith('\u0000' + mailboxPath + ".mbx")) {
                    removed = mailboxPath + ".mbx";
                    if (changeDB)
                        it.remove();
                }
            }
        }
        return removed;
    }

    public void addPermission(String user, String permissionName, int access) {
        grant(user, permissionName, access);
    }

    public String deleteMailboxPermission(String mailboxPath, Connection con) {
        return deleteMailboxPermission(mailboxPath, con, null, true, true);
    }
}
