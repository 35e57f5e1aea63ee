package com.obbenor.woodstock.services.sftpserver.server;

import com.maverick.sshd.SftpFile;
import com.maverick.sshd.SftpFileAttributes;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mailbox listings: the child mailboxes the user may view (or that lead to one), then the
 * extractable messages, all in one batch; the next read of the listing is its end.
 */
public class ListProvider {
    private static final ListProvider INSTANCE = new ListProvider();

    public static ListProvider getInstance() {
        return INSTANCE;
    }

    /** Opens the listing of the mailbox at the client path. */
    public DirectoryOperation openDirectory(String path, String userName) throws MailboxException {
        Mailbox mailbox;
        try {
            mailbox = ProviderBase.getRepository().getMailbox(ProviderBase.getCleanAbsolutePath(path, false, userName));
        } catch (IOException e) {
            throw new MailboxRepositoryException(e.getMessage(), e);
        }
        if (mailbox == null)
            throw new MailboxRepositoryException("No mailbox " + path);
        return new DirectoryOperation(path, mailbox, userName);
    }

    public SftpFile[] list(DirectoryOperation operation) throws MailboxException, EOFException {
        if (operation.isListed() || !operation.isOpen())
            throw new EOFException("End of the listing of " + operation.getMailboxPath());
        operation.setListed();
        Mailbox mailbox = operation.getMailbox();
        String userName = operation.userName;
        List<SftpFile> files = new ArrayList<SftpFile>();
        if (operation.getMessagePath() == null) {
            Mailbox[] children = new RepositoryDB().getChildMailboxes(mailbox.getId());
            for (int i = 0; i < children.length; i++) {
                if (ProviderBase.hasRights(children[i].getPath(), userName, 16, true)
                    || ProviderBase.userHasRightsAlongPath(children[i].getPath(), userName, 16))
                    files.add(new SftpFile(children[i].getNodeName(),
                        new DirectoryOperation(null, children[i], userName).getSftpFileAttributes(false)));
            }
        }
        MessageQuery query = new MessageQuery(new ArrayList(Collections.singletonList(mailbox.getPath())),
            operation.getMessagePath());
        query.setEscapeNeeded(true);
        Message[] messages = ProviderBase.getRepository().getMessages(query);
        for (int i = 0; i < messages.length; i++) {
            if (messages[i].getExtractability() == null || messages[i].getExtractability().isExtractable())
                files.add(new SftpFile(messages[i].getMessageName(), MailboxSystemOperation.attributes(
                    SftpFileAttributes.SSH_FILEXFER_TYPE_REGULAR, messages[i].getSize(), messages[i].getCreateDateTime(),
                    mailbox.getNodeName(), mailbox.getPath(), userName)));
        }
        return files.toArray(new SftpFile[files.size()]);
    }

    public void close(DirectoryOperation operation) {
        operation.close();
    }
}
