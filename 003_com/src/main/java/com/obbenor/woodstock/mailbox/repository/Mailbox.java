package com.obbenor.woodstock.mailbox.repository;

import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;

import java.sql.Timestamp;

/**
 * A mailbox: one MBX_MAILBOX row. Its type is REGULAR, SHARED, or LINKED to the path of a shared
 * mailbox. A mailbox not read from the table has the id -1.
 */
public class Mailbox {
    public static final String REGULAR = "R";
    public static final String SHARED = "S";
    public static final String LINKED = "L";

    private long id = -1;
    private long parentId;
    private String path;
    private String description;
    private String mailboxType = REGULAR;
    private String linkedTo;
    private Timestamp lastModification;

    public Mailbox() {
    }

    public Mailbox(long id, long parentId, String path, String description, String mailboxType, String linkedTo,
            Timestamp lastModification) {
        this.id = id;
        this.parentId = parentId;
        this.path = path;
        this.description = description;
        this.mailboxType = mailboxType;
        this.linkedTo = linkedTo;
        this.lastModification = lastModification;
    }

    /** The time given to a mailbox whose LAST_MODIFICATION is not set (mailbox property). */
    public static Timestamp getDefaultLastModification() {
        return RepositoryDB.defaultLastModification;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getParentId() { return parentId; }
    public void setParentId(long parentId) { this.parentId = parentId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getMailboxType() { return mailboxType; }
    public void setMailboxType(String mailboxType) { this.mailboxType = mailboxType; }
    public String getLinkedTo() { return linkedTo; }
    public void setLinkedTo(String linkedTo) { this.linkedTo = linkedTo; }
    public Timestamp getLastModification() { return lastModification; }
    public void setLastModification(Timestamp lastModification) { this.lastModification = lastModification; }

    /** The last element of the path: "/a/b" gives "b", "/" gives "/". */
    public String getNodeName() {
        if (path == null || path.equals("/"))
            return path;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String toString() {
        return path;
    }
}
