package com.obbenor.woodstock.services.sftpserver.server;

import com.maverick.sshd.SftpFileAttributes;
import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.services.psclientcommon.Utils;
import com.obbenor.woodstock.services.sftpserver.exception.SftpMessageNotExtractableException;
import com.obbenor.woodstock.services.sftpserver.exception.SftpMessageNotFoundException;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;

import java.sql.Timestamp;

/**
 * A directory or message that an SFTP client holds open by its handle, under the client's path
 * (relative to the user's virtual root).
 */
public abstract class MailboxSystemOperation {
    protected final String path;
    protected final String userName;
    private boolean open = true;
    private boolean useDocNursery;
    private boolean concatenatedGet;

    protected MailboxSystemOperation(String path, String userName) {
        this.path = path;
        this.userName = userName;
    }

    /** Whether listings show the documents staged in the nursery too: "listStagedDocuments" of the sftpserver properties. */
    public static boolean isListStagedDocuments() {
        return "true".equalsIgnoreCase(Manager.getProperty("sftpserver", "listStagedDocuments"));
    }

    /** The client's path of the directory or message. */
    public String getFileName() {
        return path;
    }

    /** The client's path of the mailbox. */
    public String getMailboxPath() {
        return Utils.getDirectoryFromPath(path);
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    public void setUseDocNursery(boolean useDocNursery) {
        this.useDocNursery = useDocNursery;
    }

    public void setConcatenatedGet(boolean concatenatedGet) {
        this.concatenatedGet = concatenatedGet;
    }

    /** The attributes the client sees; the owner is the mailbox when asked, else the user. */
    public abstract SftpFileAttributes getSftpFileAttributes(boolean ownerIsMailbox)
        throws MailboxException, DocumentNotFoundException, SftpMessageNotFoundException,
            SftpMessageNotExtractableException;

    /** Attributes whose owner bits show the user's rights on the mailbox: READ r, WRITE w, EXECUTE x. */
    static SftpFileAttributes attributes(int type, long size, Timestamp time, String owner, String mailboxPath,
        String userName) {
        SftpFileAttributes attributes = new SftpFileAttributes(type);
        attributes.setSize(new UnsignedInteger64(size));
        attributes.setUID(owner);
        attributes.setGID(mailboxPath);
        UnsignedInteger32 seconds = new UnsignedInteger32(time == null ? 0 : time.getTime() / 1000);
        attributes.setTimes(seconds, seconds);
        int bits = (ProviderBase.hasRights(mailboxPath, userName, 4, true) ? 4 : 0)
            + (ProviderBase.hasRights(mailboxPath, userName, 2, true) ? 2 : 0)
            + (ProviderBase.hasRights(mailboxPath, userName, 1, true) ? 1 : 0);
        attributes.setPermissions(bits << 6);
        return attributes;
    }
}
