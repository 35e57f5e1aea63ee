package com.obbenor.woodstock.mailbox;

import java.sql.Connection;

/**
 * The users' permissions on mailboxes, as access bits on the mailbox path.
 */
public interface IPermissionManager {
    boolean haveMailboxPermission(String mailboxPath, String user, int access);

    void createMailboxPermission(String mailboxPath, String principal, boolean refreshCache, Connection con);

    /** Removes the permission of the mailbox; returns what was removed, or null when there was none. */
    String deleteMailboxPermission(String mailboxPath, Connection con, String principal, boolean changeDB, boolean refreshCache);

    String deleteMailboxPermission(String mailboxPath, Connection con);

    /** Gives the user those access bits on the permission of that name. */
    void addPermission(String user, String permissionName, int access);
}
