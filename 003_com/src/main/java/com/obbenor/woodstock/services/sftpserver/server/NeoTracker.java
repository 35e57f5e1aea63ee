package com.obbenor.woodstock.services.sftpserver.server;

/**
 * Where an upload comes from: the client's host and address, its user and SFTP session. The
 * message it makes is recorded as the user's.
 */
public class NeoTracker {
    private final String remoteHost;
    private final String remoteAddress;
    private final String userName;
    private final String sessionId;

    public NeoTracker(String remoteHost, String remoteAddress, String userName, String sessionId) {
        this.remoteHost = remoteHost;
        this.remoteAddress = remoteAddress;
        this.userName = userName;
        this.sessionId = sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public String toString() {
        return userName + " from " + remoteHost + " (" + remoteAddress + "), session " + sessionId;
    }
}
