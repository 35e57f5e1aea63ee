package com.obbenor.woodstock.mailbox.repository;

import com.obbenor.woodstock.mailbox.impl.repositoryImpl.MessageMetadata;

import java.sql.Timestamp;
import java.util.List;

/**
 * A message in a mailbox: its name, the document that holds its body, and how it may be extracted.
 */
public class Message {
    private String messageName;
    private long messageId;
    private Timestamp createDateTime;
    private long size;
    private String mailboxPath;
    private String documentId;
    private String contentType;
    private String userId;
    private Extractability extractability;
    private boolean routingEligible = true;
    private boolean linkedMessage;
    private List lockingBPIds;
    private MessageMetadata messageMetadata;

    public Message() {
    }

    public Message(String messageName, long messageId, Timestamp createDateTime, long size, String mailboxPath,
            String documentId, Extractability extractability) {
        this.messageName = messageName;
        this.messageId = messageId;
        this.createDateTime = createDateTime;
        this.size = size;
        this.mailboxPath = mailboxPath;
        this.documentId = documentId;
        this.extractability = extractability;
    }

    /** The key under which the lifespan of a message's document is looked up. */
    public static String getLifeSpanKey(long messageId) {
        return "MBXMSG#" + messageId;
    }

    public String getMessageName() { return messageName; }
    public void setMessageName(String messageName) { this.messageName = messageName; }
    public long getMessageId() { return messageId; }
    public void setMessageId(long messageId) { this.messageId = messageId; }
    public Timestamp getCreateDateTime() { return createDateTime; }
    public void setCreateDateTime(Timestamp createDateTime) { this.createDateTime = createDateTime; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getMailboxPath() { return mailboxPath; }
    public void setMailboxPath(String mailboxPath) { this.mailboxPath = mailboxPath; }
    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public Extractability getExtractability() { return extractability; }
    public void setExtractability(Extractability extractability) { this.extractability = extractability; }
    public boolean isRoutingEligible() { return routingEligible; }
    public void setRoutingEligible(boolean routingEligible) { this.routingEligible = routingEligible; }
    public void setLinkedMessage(boolean linkedMessage) { this.linkedMessage = linkedMessage; }
    public List getLockingBPIds() { return lockingBPIds; }
    public void setLockingBPIds(List lockingBPIds) { this.lockingBPIds = lockingBPIds; }
    public MessageMetadata getMessageMetadata() { return messageMetadata; }
    public void setMessageMetadata(MessageMetadata messageMetadata) { this.messageMetadata = messageMetadata; }
}
