package com.obbenor.woodstock.mailbox;

import com.obbenor.woodstock.security.SecurityManager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The permissions users hold on named resources, as access bits. A mailbox's permission is the
 * resource named after its path with ".mbx" appended ("/Inbox.mbx"); its creator holds every access bit on it.
 * A permission stored in SCI_USER_PERM (sql/sci_user.sql) for the user or one of its groups holds every access
 * bit; the creator's grant is stored there. Grants of fewer bits are kept in this process only.
 */
public class PermissionManager implements IPermissionManager {
    private static final Map<String, Integer> grants = new HashMap<String, Integer>();

    public synchronized void grant(String user, String resourceId, int access) {
        Integer held = grants.get(user + '\u0000' + resourceId);
        grants.put(user + '\u0000' + resourceId, held == null ? access : held | access);
    }

    /** True when the user holds every access bit asked for on the resource. */
    public boolean canExecute(String user, String resourceId, int access) {
        Integer held;
        synchronized (this) {
            held = grants.get(user + '\u0000' + resourceId);
        }
        return held != null && (held & access) == access || stored(user, resourceId);
    }

    /** Whether SCI_USER_PERM grants the resource to the user or to one of its groups. */
    private static boolean stored(String user, String resourceId) {
        Connection con = null;
        try {
            con = JDBCService.getConnection();
            try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM SCI_USER_PERM WHERE PERMISSION_ID = ? AND (USER_ID = ?"
                    + " OR USER_ID IN (SELECT GROUP_ID FROM SCI_USER_GROUP WHERE USER_ID = ?))")) {
                ps.setString(1, resourceId);
                ps.setString(2, user);
                ps.setString(3, user);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next();
                }
            }
        } catch (SQLException e) {
            MailboxImplFactory.getLogger().logException("PermissionManager: cannot read SCI_USER_PERM", e);
            return false;
        } finally {
            JDBCService.freeConnection(con);
        }
    }

    public boolean haveMailboxPermission(String mailboxPath, String user, int access) {
        return canExecute(user, mailboxPath + ".mbx", access);
    }

    public void createMailboxPermission(String mailboxPath, String principal, boolean refreshCache, Connection con) {
        if (principal != null)
            SecurityManager.update(con, "INSERT INTO SCI_USER_PERM (USER_ID, PERMISSION_ID) SELECT ?, ? WHERE NOT EXISTS"
                    + " (SELECT 1 FROM SCI_USER_PERM WHERE USER_ID = ? AND PERMISSION_ID = ?)", principal, mailboxPath + ".mbx",
                    principal, mailboxPath + ".mbx");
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
        // on the caller's connection, whose transaction a dry run (changeDB false) throws away
        if ((changeDB || con != null) && SecurityManager.update(con, "DELETE FROM SCI_USER_PERM WHERE PERMISSION_ID = ?",
                mailboxPath + ".mbx") > 0)
            removed = mailboxPath + ".mbx";
        return removed;
    }

    public void addPermission(String user, String permissionName, int access) {
        grant(user, permissionName, access);
    }

    public String deleteMailboxPermission(String mailboxPath, Connection con) {
        return deleteMailboxPermission(mailboxPath, con, null, true, true);
    }
}
