package com.obbenor.woodstock.services.sftpserver.server;

import com.maverick.sshd.SftpFileAttributes;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.services.psclientcommon.Utils;
import com.obbenor.woodstock.services.sftpserver.exception.SftpMessageNotExtractableException;
import com.obbenor.woodstock.services.sftpserver.exception.SftpMessageNotFoundException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;

import java.io.IOException;
import java.util.Arrays;

/**
 * An open message: one being extracted (read), or one being uploaded (written), whose bytes are
 * kept until the close adds it to the mailbox. Counts the bytes moved and the ids of the
 * transfer events.
 */
public class MessageOperation extends MailboxSystemOperation {
    private final OpenFileFlags flags;
    private final String branchId;
    private final Extractability extractability;
    private Message message;
    private Document document;
    private byte[] body;
    private int length;
    private NeoTracker tracker;
    private String transferIdForGet;
    private String transferIdForPut;
    private long totalBytesRead;
    private long totalBytesWritten;

    /**
     * @param extractability how often a message uploaded through it may be extracted
     * @param resumptionTimeout how long (ms) an interrupted transfer may be resumed; this provider resumes none
     */
    public MessageOperation(String path, OpenFileFlags flags, String userName, String branchId,
        Extractability extractability, long resumptionTimeout) {
        super(path, userName);
        this.flags = flags;
        this.branchId = branchId;
        this.extractability = extractability;
    }

    public boolean isReadOnly() {
        return !(flags.isWrite() || flags.isAppend() || flags.isCreate() || flags.isTruncate());
    }

    public boolean getCanRead() {
        return flags.isRead();
    }

    public boolean getCanWrite() {
        return flags.isWrite() || flags.isAppend();
    }

    public String getMessagePath() {
        return path;
    }

    public String getMessageName() {
        return Utils.getFilenameFromPath(path);
    }

    /** The repository path of the mailbox. */
    public String getAbsoluteMailboxPath() throws MailboxRepositoryException, IOException {
        return ProviderBase.getCleanAbsolutePath(getMailboxPath(), false, userName);
    }

    public long getMessageId() {
        return message == null ? -1L : message.getMessageId();
    }

    public String getDocumentId() {
        return document == null ? null : document.getDocumentId();
    }

    public String getDocumentName() {
        return getMessageName();
    }

    /** The message's size; while uploading, the bytes received so far. */
    public long getSize() {
        return body != null && !isReadOnly() ? length : message == null ? 0 : message.getSize();
    }

    public String getUserName() {
        return userName;
    }

    public String getBranchId() {
        return branchId;
    }

    public Extractability getExtractability() {
        return extractability;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Document getDocument() {
        return document;
    }

    /** The document of the message; an upload starts with an empty one. */
    public void setDocument(Document document, byte[] body) {
        this.document = document;
        this.body = body;
        this.length = body.length;
    }

    public NeoTracker getTracker() {
        return tracker;
    }

    public void setTracker(NeoTracker tracker) {
        this.tracker = tracker;
    }

    /** Copies the message's bytes from that offset; -1 at the end. */
    int read(long offset, byte[] buffer, int start, int len) {
        if (offset >= length)
            return -1;
        int n = (int) Math.min(len, length - offset);
        System.arraycopy(body, (int) offset, buffer, start, n);
        return n;
    }

    /** Puts the bytes at that offset, or after the last one when opened to append. */
    void write(long offset, byte[] buffer, int start, int len) {
        int at = flags.isAppend() ? length : (int) offset;
        if (at + len > body.length)
            body = Arrays.copyOf(body, Math.max(at + len, body.length * 2));
        System.arraycopy(buffer, start, body, at, len);
        length = Math.max(length, at + len);
    }

    /** The bytes of the message as they stand. */
    byte[] getBody() {
        return Arrays.copyOf(body, length);
    }

    public SftpFileAttributes getSftpFileAttributes(boolean ownerIsMailbox)
        throws MailboxException, DocumentNotFoundException, SftpMessageNotFoundException,
            SftpMessageNotExtractableException {
        String mailboxPath;
        try {
            mailboxPath = getAbsoluteMailboxPath();
        } catch (IOException e) {
            throw new SftpMessageNotFoundException(e.getMessage());
        }
        if (message == null && isReadOnly()) {
            Message found = MessageProvider.findMessage(mailboxPath, getMessageName());
            if (found == null)
                throw new SftpMessageNotFoundException("No message " + path);
            if (found.getExtractability() != null && !found.getExtractability().isExtractable())
                throw new SftpMessageNotExtractableException("Message " + path + " may no longer be extracted");
            document = new Document(found.getDocumentId());
            message = found;
        }
        return attributes(SftpFileAttributes.SSH_FILEXFER_TYPE_REGULAR, getSize(),
            message == null ? null : message.getCreateDateTime(),
            ownerIsMailbox ? Utils.getFilenameFromPath(mailboxPath) : userName, mailboxPath, userName);
    }

    public String getTransferIdForGet() {
        return transferIdForGet;
    }

    public void setTransferIdForGet(String transferIdForGet) {
        this.transferIdForGet = transferIdForGet;
    }

    public String getTransferIdForPut() {
        return transferIdForPut;
    }

    public void setTransferIdForPut(String transferIdForPut) {
        this.transferIdForPut = transferIdForPut;
    }

    public long getTotalBytesRead() {
        return totalBytesRead;
    }

    public void setTotalBytesRead(long totalBytesRead) {
        this.totalBytesRead = totalBytesRead;
    }

    public long getTotalBytesWritten() {
        return totalBytesWritten;
    }

    public void setTotalBytesWritten(long totalBytesWritten) {
        this.totalBytesWritten = totalBytesWritten;
    }
}
