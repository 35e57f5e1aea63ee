package com.obbenor.woodstock.mailbox.impl.repositoryImpl;

import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.repository.DeleteReport;
import com.obbenor.woodstock.mailbox.repository.IRepository;
import com.obbenor.woodstock.mailbox.repository.IVirtualRootManager;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * The mailbox repository on the database tables of RepositoryDB, with the users' virtual roots.
 */
public class RepositoryImpl implements IRepository, IVirtualRootManager {
    public Mailbox getMailbox(String mailboxPath) throws MailboxRepositoryException {
        return new RepositoryDB().getMailbox(mailboxPath);
    }

    public Message[] getMessages(MessageQuery query) throws MailboxException {
        List messages = new RepositoryDB().getMessages(query);
        return (Message[]) messages.toArray(new Message[messages.size()]);
    }

    public Mailbox createMailbox(String mailboxName, String parentPath, String description, String principal)
        throws MailboxRepositoryException {
        RepositoryDB db = new RepositoryDB();
        Mailbox parent = db.getMailbox(parentPath);
        if (parent == null)
            throw new MailboxRepositoryException("No parent mailbox " + parentPath + " for " + mailboxName);
        String path = ("/".equals(parent.getPath()) ? "" : parent.getPath()) + "/" + mailboxName;
        return db.createMailbox(mailboxName, path, parent.getId(), description, principal, true);
    }

    public DeleteReport deleteMailboxes(List mailboxPaths, boolean force, String principal) throws MailboxException {
        return new RepositoryDB().deleteMailboxes(mailboxPaths, force, principal);
    }

    public Mailbox[] getMailboxes(boolean sortAscending, String sortColumn) throws MailboxRepositoryException {
        return new RepositoryDB().getMailboxes(sortAscending, sortColumn);
    }

    public Mailbox[] getMailboxesWithColumnContaining(String selectSubString, boolean sortAscending, String sortColumn)
        throws MailboxRepositoryException {
        return new RepositoryDB().getMailboxesWithColumnContaining(selectSubString, sortAscending, sortColumn);
    }

    public void setVirtualRootPath(String userName, String mailboxPath) throws MailboxRepositoryException {
        Mailbox root = "/".equals(mailboxPath) ? null : getMailbox(mailboxPath);
        if (root == null && !"/".equals(mailboxPath))
            throw new MailboxRepositoryException("No mailbox " + mailboxPath + " for the virtual root of " + userName);
        Connection con = null;
        try {
            con = JDBCService.getConnection();
            try (PreparedStatement ps = con.prepareStatement("DELETE FROM MBX_VIRTUAL_ROOT WHERE USER_ID = ?")) {
                ps.setString(1, userName);
                ps.executeUpdate();
            }
            if (root != null) {
                try (PreparedStatement ps = con.prepareStatement("INSERT INTO MBX_VIRTUAL_ROOT (USER_ID, ROOT_MAILBOX_ID) VALUES (?, ?)")) {
                    ps.setString(1, userName);
                    ps.setLong(2, root.getId());
                    ps.executeUpdate();
                }
            }
        } catch (SQLException e) {
            throw new MailboxRepositoryException("Cannot set the virtual root of " + userName, e);
        } finally {
            JDBCService.freeConnection(con);
        }
    }

    public String getVirtualRootPath(String userName) throws MailboxRepositoryException {
        Connection con = null;
        try {
            con = JDBCService.getConnection();
            try (PreparedStatement ps = con.prepareStatement("SELECT MBX.PATH FROM MBX_VIRTUAL_ROOT VR, MBX_MAILBOX MBX"
                    + " WHERE VR.ROOT_MAILBOX_ID = MBX.MAILBOX_ID AND VR.USER_ID = ?")) {
                ps.setString(1, userName);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getString(1) : "/";
                }
            }
        } catch (SQLException e) {
            throw new MailboxRepositoryException("Cannot read the virtual root of " + userName, e);
        } finally {
            JDBCService.freeConnection(con);
        }
    }
}
