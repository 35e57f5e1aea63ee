package com.obbenor.woodstock.mailbox.impl.repositoryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * What the visibility records tell of a message: how it was added, and the attempts to extract it.
 */
public class MessageMetadata {
    private String addedByProtocol;
    private String addedByUser;
    private String addedByIp;
    private long addedByWorkflowId;
    private boolean secureAdd;
    private int extractCompleteCount;
    private final List extractAttempts = new ArrayList();

    public void setAddedByProtocol(String addedByProtocol) { this.addedByProtocol = addedByProtocol; }
    public void setAddedByUser(String addedByUser) { this.addedByUser = addedByUser; }
    public void setAddedByIp(String addedByIp) { this.addedByIp = addedByIp; }
    public void setAddedByWorkflowId(long addedByWorkflowId) { this.addedByWorkflowId = addedByWorkflowId; }
    public void setSecureAdd(boolean secureAdd) { this.secureAdd = secureAdd; }
    public int getExtractCompleteCount() { return extractCompleteCount; }
    public void setExtractCompleteCount(int extractCompleteCount) { this.extractCompleteCount = extractCompleteCount; }

    public void addExtractAttempt(MessageMetadataExtractAttempt attempt) {
        extractAttempts.add(attempt);
    }

    public int getExtractAttemptCount() {
        return extractAttempts.size();
    }
}
