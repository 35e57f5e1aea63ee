package com.obbenor.woodstock.mailbox.repository;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The conditions of a message search: mailbox paths (a trailing * matches below), a name pattern, dates, user,\n * extractability, sort, and how much of each message to read.
 */
public class MessageQuery {
    private List mailboxPaths;
    private long messageId = -1;
    private String pattern;
    private boolean escapeNeeded;
    private Timestamp fromDate;
    private Timestamp toDate;
    private String userId;
    private String viewingUserId;
    private int filterOption;
    private boolean selectAllUIOption;
    private Boolean extractable;
    private String sortColumn;
    private String sortOrder;
    private boolean documentRequired = true;
    private boolean isFullMessage = true;
    private boolean includeExtractability = true;
    private boolean getVisibilityData;
    private int recentExtractLimit;
    private Map sharedLinkedMailboxMap;
    private Set originalMailboxPathSet;

    public MessageQuery() {
    }

    public MessageQuery(List mailboxPaths, String pattern) {
        this.mailboxPaths = mailboxPaths;
        this.pattern = pattern;
    }

    public List getMailboxPaths() { return mailboxPaths; }
    public void setMailboxPaths(List mailboxPaths) { this.mailboxPaths = mailboxPaths; }
    public long getMessageId() { return messageId; }
    public void setMessageId(long messageId) { this.messageId = messageId; }
    public String getPattern() { return pattern; }
    public void setPattern(String pattern) { this.pattern = pattern; }
    public boolean isEscapeNeeded() { return escapeNeeded; }
    public void setEscapeNeeded(boolean escapeNeeded) { this.escapeNeeded = escapeNeeded; }
    public Timestamp getFromDate() { return fromDate; }
    public void setFromDate(Timestamp fromDate) { this.fromDate = fromDate; }
    public Timestamp getToDate() { return toDate; }
    public void setToDate(Timestamp toDate) { this.toDate = toDate; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getViewingUserId() { return viewingUserId; }
    public void setViewingUserId(String viewingUserId) { this.viewingUserId = viewingUserId; }
    public int getFilterOption() { return filterOption; }
    public void setFilterOption(int filterOption) { this.filterOption = filterOption; }
    public boolean getSelectAllUIOption() { return selectAllUIOption; }
    public void setSelectAllUIOption(boolean selectAllUIOption) { this.selectAllUIOption = selectAllUIOption; }
    public Boolean getExtractable() { return extractable; }
    public void setExtractable(Boolean extractable) { this.extractable = extractable; }
    public String getSortColumn() { return sortColumn; }
    public void setSortColumn(String sortColumn) { this.sortColumn = sortColumn; }
    public String getSortOrder() { return sortOrder; }
    public void setSortOrder(String sortOrder) { this.sortOrder = sortOrder; }
    public boolean isDocumentRequired() { return documentRequired; }
    public void setDocumentRequired(boolean documentRequired) { this.documentRequired = documentRequired; }
    public boolean getIsFullMessage() { return isFullMessage; }
    public void setIsFullMessage(boolean isFullMessage) { this.isFullMessage = isFullMessage; }
    public boolean isIncludeExtractability() { return includeExtractability; }
    public void setIncludeExtractability(boolean includeExtractability) { this.includeExtractability = includeExtractability; }
    public boolean isGetVisibilityData() { return getVisibilityData; }
    public void setGetVisibilityData(boolean getVisibilityData) { this.getVisibilityData = getVisibilityData; }
    public int getRecentExtractLimit() { return recentExtractLimit; }
    public void setRecentExtractLimit(int recentExtractLimit) { this.recentExtractLimit = recentExtractLimit; }
    public Map getSharedLinkedMailboxMap() { return sharedLinkedMailboxMap; }
    public void setSharedLinkedMailboxMap(Map sharedLinkedMailboxMap) { this.sharedLinkedMailboxMap = sharedLinkedMailboxMap; }
    public Set getOriginalMailboxPathSet() { return originalMailboxPathSet; }
    public void setOriginalMailboxPathSet(HashSet originalMailboxPathSet) { this.originalMailboxPathSet = originalMailboxPathSet; }
}
