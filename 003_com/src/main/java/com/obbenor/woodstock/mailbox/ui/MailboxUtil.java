package com.obbenor.woodstock.mailbox.ui;

import com.obbenor.woodstock.mailbox.MailboxFactory;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.security.UserXPerm;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Mailbox rules of the user interface.
 */
public class MailboxUtil {
    /** The permission that gives access to the mailbox: its path with ".mbx" appended. */
    public static String getMailboxPermissionLabel(String mailboxPath) {
        return mailboxPath + ".mbx";
    }

    /**
     * Creates the mailbox of that name under the mailbox at the parent path, created by the
     * principal, and grants its permission to the users and the groups.
     */
    public static Mailbox createMailbox(String mailboxName, String parentPath, String description, String[] users,
            String[] groups, String principal) throws MailboxRepositoryException {
        Mailbox mailbox = MailboxFactory.getRepository().createMailbox(mailboxName, parentPath, description, principal);
        String permission = getMailboxPermissionLabel(mailbox.getPath());
        UserXPerm.add(Arrays.asList(users), permission, true);
        UserXPerm.add(Arrays.asList(groups), permission, true);
        return mailbox;
    }

    /**
     * True when the mailbox may be linked: none of its ancestors is a LINKED mailbox (the children
     * of a linked mailbox follow the shared mailbox it is linked to).
     */
    public static boolean canLink(long mailboxId) {
        Connection con = null;
        try {
            con = JDBCService.getConnection();
            try (PreparedStatement ps = con.prepareStatement("SELECT PARENT_ID, MAILBOX_TYPE FROM MBX_MAILBOX WHERE MAILBOX_ID = ?")) {
                long id = mailboxId;
                boolean self = true;
                for (int depth = 0; id > 0 && depth < 1000; depth++) {
                    ps.setLong(1, id);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next())
                            return true;
                        if (!self && "L".equals(rs.getString(2)))
                            return false;
                        long parent = rs.getLong(1);
                        id = parent == id ? 0 : parent;
                    }
                    self = false;
                }
                return true;
            }
        } catch (SQLException e) {
            return false;
        } finally {
            JDBCService.freeConnection(con);
        }
    }
}
