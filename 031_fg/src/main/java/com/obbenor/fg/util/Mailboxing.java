package com.obbenor.fg.util;

import com.obbenor.fg.exception.FileGatewayLinkedMailboxException;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.workflow.Document;
import com.pelmevel.ycp.core.YCPContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The File Gateway's access to the mailbox repository.
 */
public final class Mailboxing {
    /** The mailbox routing rule that hands the messages of File Gateway mailboxes to the router. */
    public static final String FILE_GATEWAY_ROUTING_RULE = "FileGatewayRoutingRule";

    private Mailboxing() {
    }

    /**
     * Adds a persisted document as a message of the mailbox at that path, under the document's name
     * and size, for the user of that login id; the repository sets its id and create time, checks the
     * mailbox's duplicate policy and user exit, and routes it when routingEligible is set. The
     * session id and the process id (-1: none) name who added it; the repository records neither.
     */
    public static Message addMessage(YCPContext context, Document document, String mailboxPath,
            Extractability extractability, String sessionId, String loginId, int workFlowId,
            boolean routingEligible) throws MailboxException {
        Message message = new Message(document.getDocumentName(), 0L, null, document.getSize(), mailboxPath,
                document.getDocumentId(), extractability);
        message.setUserId(loginId);
        message.setRoutingEligible(routingEligible);
        return new RepositoryDB().addMessage(message, loginId);
    }

    /**
     * Creates each mailbox of the path that does not exist yet, as the principal, and gives the users
     * of the partner (organization) permission on every mailbox of the path. Returns the id of the
     * last one. A linked mailbox on the path is refused: its target is a
     * FileGatewayLinkedMailboxException.
     */
    public static long createMailboxesWithPermissions(String mailboxPath, String organizationKey, YCPContext context,
            String description, String principal, boolean refreshCache) throws MailboxException, SQLException {
        List<String> users = new ArrayList<String>();
        try (PreparedStatement ps = context.getConnectionForTable("YFS_USER")
                .prepareStatement("SELECT LOGINID FROM YFS_USER WHERE ORGANIZATION_KEY = ?")) {
            ps.setString(1, organizationKey);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    users.add(rs.getString(1).trim());
            }
        }
        RepositoryDB repository = new RepositoryDB();
        IPermissionManager permissions = MailboxImplFactory.getPermissionManager();
        Mailbox mailbox = repository.getMailbox("/");
        String path = "";
        for (String name : mailboxPath.split("/")) {
            if (name.isEmpty())
                continue;
            path += "/" + name;
            Mailbox child = repository.getMailbox(path);
            if (child == null)
                child = repository.createMailbox(name, path, mailbox.getId(), description, principal, refreshCache);
            else if (Mailbox.LINKED.equals(child.getMailboxType()))
                throw new MailboxException(new FileGatewayLinkedMailboxException(path));
            for (String user : users)
                permissions.createMailboxPermission(path, user, refreshCache, null);
            mailbox = child;
        }
        return mailbox.getId();
    }

    /** Adds the mailbox to the File Gateway routing rule, which is made, owned by the owner, if missing. */
    public static void addToFileGatewayRoutingRule(YCPContext context, final long mailboxId, final String owner) throws MailboxException {
        DatabaseOperation.runInTransaction(new DatabaseOperation() {
            protected void body(Connection con) throws SQLException {
                try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM MBX_RULE WHERE RULE_ID = ?")) {
                    ps.setString(1, FILE_GATEWAY_ROUTING_RULE);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next()) {
                            try (PreparedStatement insert = con.prepareStatement("INSERT INTO MBX_RULE (RULE_ID, DESCRIPTION) VALUES (?, ?)")) {
                                insert.setString(1, FILE_GATEWAY_ROUTING_RULE);
                                insert.setString(2, "File Gateway routing rule of " + owner);
                                insert.executeUpdate();
                            }
                        }
                    }
                }
                try (PreparedStatement ps = con.prepareStatement("INSERT INTO MBX_MATCH_MBX (RULE_ID, MAILBOX_ID) VALUES (?, ?)")) {
                    ps.setString(1, FILE_GATEWAY_ROUTING_RULE);
                    ps.setLong(2, mailboxId);
                    ps.executeUpdate();
                }
            }
        });
    }
}
