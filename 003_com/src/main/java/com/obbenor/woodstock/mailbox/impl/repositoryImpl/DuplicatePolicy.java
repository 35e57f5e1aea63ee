package com.obbenor.woodstock.mailbox.impl.repositoryImpl;

import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The name rules of a mailbox: a child mailbox and a message of the same mailbox never share a
 * name, and names kept in MBX_MESSAGE_UNIQ are unique within their mailbox. Under the unique-name
 * policy every message name is kept there too; otherwise messages may share names.
 */
public class DuplicatePolicy {
    private final boolean uniqueMessageNames;

    DuplicatePolicy(boolean uniqueMessageNames) {
        this.uniqueMessageNames = uniqueMessageNames;
    }

    /** Reserves the name in the mailbox; fails when it is already reserved there. */
    public void checkUnique(Connection con, String name, long mailboxId) throws MailboxRepositoryException {
        try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM MBX_MESSAGE_UNIQ WHERE MESSAGE_NAME = ? AND MAILBOX_ID = ?")) {
            ps.setString(1, name);
            ps.setLong(2, mailboxId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next())
                    throw new MailboxRepositoryException("Name " + name + " is already used in mailbox " + mailboxId);
            }
        } catch (SQLException e) {
            throw new MailboxRepositoryException("Name check failed for " + name, e);
        }
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO MBX_MESSAGE_UNIQ (MESSAGE_NAME, MAILBOX_ID) VALUES (?, ?)")) {
            ps.setString(1, name);
            ps.setLong(2, mailboxId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new MailboxRepositoryException("Name " + name + " is already used in mailbox " + mailboxId, e);
        }
    }

    /** Fails when the mailbox holds a message of that name. */
    public void checkForMessage(Connection con, String name, long mailboxId) throws MailboxRepositoryException {
        exists(con, "SELECT 1 FROM MBX_MESSAGE WHERE MAILBOX_ID = ? AND MESSAGE_NAME = ?", mailboxId, name,
                "A message named " + name + " exists in mailbox " + mailboxId);
    }

    /**
     * Fails when the mailbox of that path has a child mailbox of the message's name, or, under the
     * unique-name policy, when the name is taken.
     */
    public void checkForMailbox(Connection con, String path, String name, long mailboxId) throws MailboxRepositoryException {
        exists(con, "SELECT 1 FROM MBX_MAILBOX WHERE PARENT_ID = ? AND PATH = ?", mailboxId,
                (path.endsWith("/") ? path : path + "/") + name, "A mailbox named " + name + " exists in " + path);
        if (uniqueMessageNames)
            checkUnique(con, name, mailboxId);
    }

    /** Adds to the result the messages it does not hold yet (by message id). */
    public void filterDuplicateList(ArrayList found, ArrayList result) {
        Set ids = new HashSet();
        for (Iterator it = result.iterator(); it.hasNext();)
            ids.add(Long.valueOf(((Message) it.next()).getMessageId()));
        for (Iterator it = found.iterator(); it.hasNext();) {
            Message m = (Message) it.next();
            if (ids.add(Long.valueOf(m.getMessageId())))
                result.add(m);
        }
    }

    private static void exists(Connection con, String sql, long id, String name, String error) throws MailboxRepositoryException {
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setLong(1, id);
            ps.setString(2, name);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next())
                    throw new MailboxRepositoryException(error);
            }
        } catch (SQLException e) {
            throw new MailboxRepositoryException(error, e);
        }
    }
}
