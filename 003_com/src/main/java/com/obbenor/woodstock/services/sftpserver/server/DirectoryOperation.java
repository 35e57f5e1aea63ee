package com.obbenor.woodstock.services.sftpserver.server;

import com.maverick.sshd.SftpFileAttributes;
import com.obbenor.woodstock.mailbox.repository.Mailbox;

/**
 * An open mailbox listing: the mailbox, the name pattern of the messages to list (all when
 * none), and whether the listing was handed out.
 */
public class DirectoryOperation extends MailboxSystemOperation {
    private final Mailbox mailbox;
    private String messagePath;
    private boolean listed;

    public DirectoryOperation(String path, Mailbox mailbox, String userName) {
        super(path, userName);
        this.mailbox = mailbox;
    }

    public Mailbox getMailbox() {
        return mailbox;
    }

    public String getMailboxPath() {
        return path;
    }

    /** Lists only the messages whose names match: a name, or a pattern with * and ?. */
    public void setMessagePath(String messagePath) {
        this.messagePath = messagePath;
    }

    public String getMessagePath() {
        return messagePath;
    }

    public boolean isListed() {
        return listed;
    }

    public void setListed() {
        listed = true;
    }

    public SftpFileAttributes getSftpFileAttributes(boolean ownerIsMailbox) {
        return attributes(SftpFileAttributes.SSH_FILEXFER_TYPE_DIRECTORY, 0, mailbox.getLastModification(),
            ownerIsMailbox ? mailbox.getNodeName() : userName, mailbox.getPath(), userName);
    }
}
