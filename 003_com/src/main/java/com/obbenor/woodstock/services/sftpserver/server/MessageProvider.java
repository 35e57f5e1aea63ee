package com.obbenor.woodstock.services.sftpserver.server;

import com.maverick.sshd.SftpFileAttributes;
import com.maverick.sshd.platform.PermissionDeniedException;
import com.maverick.util.UnsignedInteger64;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryMessageNotExtractableException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.services.psclientcommon.Utils;
import com.obbenor.woodstock.services.sftpserver.exception.SftpMessageNotExtractableException;
import com.obbenor.woodstock.services.sftpserver.exception.SftpMessageNotFoundException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;

import java.io.EOFException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages as SFTP files: a read extracts the message (its extract count goes down and it is held
 * for the session's branch until the close commits or aborts the extract); a write collects the
 * bytes, and the close stores them as a document and adds the message to the mailbox.
 */
public class MessageProvider {
    private static final MessageProvider INSTANCE = new MessageProvider();
    private static final Logger LOG = MailboxImplFactory.getLogger();

    public static MessageProvider getInstance() {
        return INSTANCE;
    }

    /**
     * A client path in the form "/a/b": separators made single, "." and ".." resolved, no trailing
     * slash unless asked for; "/" for an empty path. A path that climbs above the root fails.
     */
    public static String cleanPath(String path, boolean keepTrailingSlash) throws MailboxRepositoryException {
        if (path == null)
            throw new MailboxRepositoryException("No path given");
        List<String> parts = new ArrayList<String>();
        for (String part : path.replace('\\', '/').split("/")) {
            if (part.length() == 0 || part.equals("."))
                continue;
            if (part.equals("..")) {
                if (parts.isEmpty())
                    throw new MailboxRepositoryException("Path " + path + " leaves the root");
                parts.remove(parts.size() - 1);
            } else
                parts.add(part);
        }
        StringBuffer sb = new StringBuffer();
        for (String part : parts)
            sb.append('/').append(part);
        if (sb.length() == 0 || (keepTrailingSlash && path.endsWith("/")))
            sb.append('/');
        return sb.toString();
    }

    /** How often a message uploaded to the adapter may be extracted. */
    public static Extractability getExtractability(SSHSCIDaemon.Config config) {
        int count = config.getExtractableCount();
        return count >= 0 ? new ExtractableCount(count) : new Extractable(true);
    }

    /** The message of that name (exactly) in the mailbox at that repository path, or null. */
    static Message findMessage(String mailboxPath, String name) throws MailboxException {
        MessageQuery query = new MessageQuery(new ArrayList(Collections.singletonList(mailboxPath)), name);
        query.setEscapeNeeded(true);
        Message[] messages = ProviderBase.getRepository().getMessages(query);
        for (int i = 0; i < messages.length; i++) {
            if (messages[i].getMessageName().equals(name))
                return messages[i];
        }
        return null;
    }

    /** True when the client path names a message in a mailbox the user may view. */
    public static boolean messageExists(String cleanPath, String userName) throws MailboxException {
        if (cleanPath.indexOf('*') >= 0 || "/".equals(cleanPath))
            return false;
        try {
            String mailboxPath = ProviderBase.getCleanAbsolutePath(Utils.getDirectoryFromPath(cleanPath), false, userName);
            return ProviderBase.hasRights(mailboxPath, userName, 16, true)
                && findMessage(mailboxPath, Utils.getFilenameFromPath(cleanPath)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the message at the client path: to read, the user needs READ on its mailbox and the
     * message must be extractable; to write, the mailbox must exist and the user needs WRITE on it.
     */
    public MessageOperation open(String cleanPath, OpenFileFlags flags, SftpFileAttributes attributes,
        String userName, SSHSCIDaemon.Config config, String branchId, NeoTracker tracker)
        throws MailboxException, SftpMessageNotFoundException, SftpMessageNotExtractableException, SQLException,
            DocumentNotFoundException, IOException, PermissionDeniedException {
        MessageOperation operation = new MessageOperation(cleanPath, flags, userName, branchId,
            getExtractability(config), config.getResumptionTimeout());
        operation.setUseDocNursery(config.useDocNursery());
        operation.setConcatenatedGet(config.isConcatenatedGet());
        String mailboxPath = operation.getAbsoluteMailboxPath();
        if (operation.isReadOnly()) {
            if (!ProviderBase.hasRights(mailboxPath, userName, 4, true))
                throw new PermissionDeniedException("User " + userName + " may not read messages of " + operation.getMailboxPath());
            Message found = findMessage(mailboxPath, operation.getMessageName());
            if (found == null)
                throw new SftpMessageNotFoundException("No message " + cleanPath);
            try {
                operation.setMessage(new RepositoryDB().extractBegin(found.getMessageId(), userName, -1L, branchId, false, false));
            } catch (MailboxRepositoryMessageNotExtractableException e) {
                throw new SftpMessageNotExtractableException("Message " + cleanPath + " may no longer be extracted");
            }
            try {
                Document document = new Document(found.getDocumentId());
                byte[] body = document.getBody();
                operation.setDocument(document, body == null ? new byte[0] : body);
            } catch (Throwable e) {
                try {
                    endExtract(operation, false);
                } catch (MailboxRepositoryException abortFailure) {
                    e.addSuppressed(abortFailure);
                }
                throw e;
            }
        } else {
            if (ProviderBase.getRepository().getMailbox(mailboxPath) == null)
                throw new SftpMessageNotFoundException("No mailbox " + operation.getMailboxPath());
            if (!ProviderBase.hasRights(mailboxPath, userName, 2, true))
                throw new PermissionDeniedException("User " + userName + " may not add messages to " + operation.getMailboxPath());
            operation.setTracker(tracker);
            operation.setDocument(new Document(), new byte[0]);
        }
        return operation;
    }

    public int read(MessageOperation operation, UnsignedInteger64 offset, byte[] buffer, int start, int len)
        throws IOException {
        int n = operation.read(offset.longValue(), buffer, start, len);
        if (n < 0)
            throw new EOFException("End of " + operation.getMessagePath());
        return n;
    }

    public void write(MessageOperation operation, UnsignedInteger64 offset, byte[] buffer, int start, int len)
        throws IOException {
        operation.write(offset.longValue(), buffer, start, len);
    }

    /**
     * Closes the operation: an extract is committed when the transfer succeeded and aborted
     * otherwise; an upload becomes a message of its mailbox.
     */
    public void close(MailboxSystemOperation operation, SSHSCIDaemon.Config config, boolean success)
        throws MailboxRepositoryException, SQLException, IOException {
        operation.close();
        if (operation instanceof DirectoryOperation) {
            ListProvider.getInstance().close((DirectoryOperation) operation);
            return;
        }
        MessageOperation messageOperation = (MessageOperation) operation;
        if (messageOperation.isReadOnly()) {
            endExtract(messageOperation, success);
            return;
        }
        Document document = messageOperation.getDocument();
        document.setDocumentName(messageOperation.getMessageName());
        document.setBody(messageOperation.getBody());
        Connection con = JDBCService.getConnection();
        try {
            document.persist(con, -1L, null);
        } finally {
            JDBCService.freeConnection(con);
        }
        Message message = new Message(messageOperation.getMessageName(), 0L, null, messageOperation.getSize(),
            messageOperation.getAbsoluteMailboxPath(), document.getDocumentId(), messageOperation.getExtractability());
        message.setUserId(messageOperation.getTracker().getUserName());
        messageOperation.setMessage(new RepositoryDB().addMessage(message, messageOperation.getUserName()));
        if (LOG.debug)
            LOG.logDebug("SFTP upload " + message.getMessageId() + " " + messageOperation.getMessagePath() + " by "
                + messageOperation.getTracker());
    }

    /** Closes an operation whose client is gone: an extract is aborted, an upload dropped. */
    public void closeConnectionLost(MailboxSystemOperation operation) throws IOException {
        operation.close();
        if (operation instanceof MessageOperation && ((MessageOperation) operation).isReadOnly()) {
            try {
                endExtract((MessageOperation) operation, false);
            } catch (MailboxRepositoryException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }

    private void endExtract(MessageOperation operation, boolean success) throws MailboxRepositoryException {
        if (operation.getMessage() == null)
            return;
        RepositoryDB db = new RepositoryDB();
        if (success)
            db.extractCommit(operation.getMessageId(), operation.getUserName(), -1L, operation.getBranchId());
        else
            db.extractAbort(operation.getMessageId(), operation.getUserName(), -1L, operation.getBranchId());
    }

    /** Deletes the message at the client path; the user needs DELETE on its mailbox. */
    public void remove(String path, String userName, boolean useDocNursery, boolean concatenatedGet)
        throws SftpMessageNotFoundException, MailboxException {
        Message message = findForUser(path, userName, 8);
        MessageQuery query = new MessageQuery(new ArrayList(Collections.singletonList(message.getMailboxPath())), null);
        query.setMessageId(message.getMessageId());
        new RepositoryDB().deleteMessages(query, userName);
    }

    /**
     * Renames or moves the message at the old client path to the new one; the user needs DELETE
     * on the old mailbox and WRITE on the new one.
     */
    public void updateMessage(String oldPath, String newPath, String userName)
        throws MailboxRepositoryException, SftpMessageNotFoundException, IOException {
        Message message = findForUser(oldPath, userName, 8);
        String target = ProviderBase.getCleanAbsolutePath(newPath, true, userName);
        Mailbox mailbox = ProviderBase.getRepository().getMailbox(Utils.getDirectoryFromPath(target));
        if (mailbox == null || !ProviderBase.hasRights(mailbox.getPath(), userName, 2, true))
            throw new SftpMessageNotFoundException("No mailbox for " + newPath + " that " + userName + " may write to");
        String name = Utils.getFilenameFromPath(target);
        Connection con = null;
        try {
            con = JDBCService.getConnection();
            try (PreparedStatement ps = con.prepareStatement(
                    "UPDATE MBX_MESSAGE SET MESSAGE_NAME = ?, MESSAGE_NAME_UP = ?, MAILBOX_ID = ? WHERE MESSAGE_ID = ?")) {
                ps.setString(1, name);
                ps.setString(2, name.toUpperCase());
                ps.setLong(3, mailbox.getId());
                ps.setLong(4, message.getMessageId());
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new MailboxRepositoryException("Cannot move " + oldPath + " to " + newPath, e);
        } finally {
            JDBCService.freeConnection(con);
        }
    }

    private static Message findForUser(String path, String userName, int rights)
        throws SftpMessageNotFoundException, MailboxRepositoryException {
        Message message = null;
        try {
            String target = ProviderBase.getCleanAbsolutePath(path, true, userName);
            String mailboxPath = Utils.getDirectoryFromPath(target);
            if (ProviderBase.hasRights(mailboxPath, userName, rights, true))
                message = findMessage(mailboxPath, Utils.getFilenameFromPath(target));
        } catch (MailboxRepositoryException e) {
            throw e;
        } catch (MailboxException e) {
            throw new MailboxRepositoryException(e.getMessage(), e);
        } catch (IOException e) {
            throw new SftpMessageNotFoundException(e.getMessage());
        }
        if (message == null)
            throw new SftpMessageNotFoundException("No message " + path + " that " + userName + " may change");
        return message;
    }
}
