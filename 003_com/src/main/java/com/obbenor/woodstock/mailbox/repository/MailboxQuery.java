package com.obbenor.woodstock.mailbox.repository;

/**
 * The conditions of a mailbox search: by id or parent id (itself, its children or its siblings), type, path\n * and linked-to path, user, sort, and the name-value forms of the result.
 */
public class MailboxQuery {
    private long mailboxId;
    private long parentId;
    private boolean listChildMailboxes;
    private boolean listSiblingMailboxes;
    private String mailboxType;
    private boolean excludeThisMailboxType;
    private String path;
    private String linkedTo;
    private boolean pathLinkedToContains;
    private boolean pathLinkedToStartsWith;
    private String userId;
    private String sortColumn;
    private boolean sortAscending = true;
    private boolean mailboxIdPathNVP;
    private boolean pathPathNVP;

    public long getMailboxId() { return mailboxId; }
    public void setMailboxId(long mailboxId) { this.mailboxId = mailboxId; }
    public long getParentId() { return parentId; }
    public void setParentId(long parentId) { this.parentId = parentId; }
    public boolean getListChildMailboxes() { return listChildMailboxes; }
    public void setListChildMailboxes(boolean listChildMailboxes) { this.listChildMailboxes = listChildMailboxes; }
    public boolean getListSiblingMailboxes() { return listSiblingMailboxes; }
    public void setListSiblingMailboxes(boolean listSiblingMailboxes) { this.listSiblingMailboxes = listSiblingMailboxes; }
    public String getMailboxType() { return mailboxType; }
    public void setMailboxType(String mailboxType) { this.mailboxType = mailboxType; }
    public boolean getExcludeThisMailboxType() { return excludeThisMailboxType; }
    public void setExcludeThisMailboxType(boolean excludeThisMailboxType) { this.excludeThisMailboxType = excludeThisMailboxType; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getLinkedTo() { return linkedTo; }
    public void setLinkedTo(String linkedTo) { this.linkedTo = linkedTo; }
    public boolean getPathLinkedToContains() { return pathLinkedToContains; }
    public void setPathLinkedToContains(boolean pathLinkedToContains) { this.pathLinkedToContains = pathLinkedToContains; }
    public boolean getPathLinkedToStartsWith() { return pathLinkedToStartsWith; }
    public void setPathLinkedToStartsWith(boolean pathLinkedToStartsWith) { this.pathLinkedToStartsWith = pathLinkedToStartsWith; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getSortColumn() { return sortColumn; }
    public void setSortColumn(String sortColumn) { this.sortColumn = sortColumn; }
    public boolean getSortAscending() { return sortAscending; }
    public void setSortAscending(boolean sortAscending) { this.sortAscending = sortAscending; }
    public boolean getMailboxIdPathNVP() { return mailboxIdPathNVP; }
    public void setMailboxIdPathNVP(boolean mailboxIdPathNVP) { this.mailboxIdPathNVP = mailboxIdPathNVP; }
    public boolean getPathPathNVP() { return pathPathNVP; }
    public void setPathPathNVP(boolean pathPathNVP) { this.pathPathNVP = pathPathNVP; }
}
