package com.obbenor.woodstock.mailbox.impl.repositoryImpl;

import java.sql.Timestamp;

/**
 * One attempt to extract a message, from the visibility records: when, over which protocol, by
 * whom, from where, and how it went.
 */
public class MessageMetadataExtractAttempt {
    private Timestamp date;
    private String protocol;
    private String user;
    private String ip;
    private boolean successful;
    private boolean secure;
    private boolean binary;

    public void setDate(Timestamp date) { this.date = date; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public void setUser(String user) { this.user = user; }
    public void setIp(String ip) { this.ip = ip; }
    public void setSuccessful(boolean successful) { this.successful = successful; }
    public void setSecure(boolean secure) { this.secure = secure; }
    public void setBinary(boolean binary) { this.binary = binary; }
}
