package com.obbenor.woodstock.services.sftpserver.server;

import com.maverick.sshd.ChannelEventListener;
import com.maverick.sshd.SessionChannel;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What an SFTP file system provider of the adapter holds for its session: the adapter (daemon)
 * and its configuration, the client, the adapter's policy (refused requests, the bytes a session
 * may upload, sessions per client), and the visibility events of the session.
 */
public abstract class NativeFilesystemProviderBase {
    private static final Logger log = LogService.getLogger("sftpserverlogger");
    private static final AtomicLong uniqueIds = new AtomicLong(System.currentTimeMillis());

    protected SSHSCIDaemon daemon;
    protected SSHSCIDaemon.Config serverConfig;
    protected String sessionId;
    protected SessionChannel sessionChannel;
    protected String userName;
    protected String remoteHost;
    protected String remoteAddress;
    protected int remotePort;
    protected String localAddress;
    protected int localPort;
    protected String policy_userId;
    protected long lastXferUpdate;

    private SSHSCIDaemon.Policy policy;
    private boolean policyRecorded;
    private boolean withinClientLimit = true;
    private long bytesUploaded;
    private final Map<String, long[]> dataSessions = new HashMap<String, long[]>();

    public abstract void closeFilesystem();

    /** Closes the file system when the server closes the session's channel. */
    protected class Listener implements ChannelEventListener {
        public void onChannelClose(SessionChannel channel) {
            closeFilesystem();
        }
    }

    protected static long getUniqueSessionID() {
        return uniqueIds.incrementAndGet();
    }

    protected String getNewTransferId() {
        return sessionId + "_" + getUniqueSessionID();
    }

    protected void initPolicies(SSHSCIDaemon.Policy policy, String remoteAddress, int remotePort, String userName,
        String siiName) {
        this.policy = policy;
        policy_userId = userName + "@" + remoteAddress;
    }

    protected void checkCommandAllowed(String command) throws IOException {
        if (policy != null && !policy.isCommandAllowed(command))
            throw new IOException(command + " is not allowed on adapter " + serverConfig.getSiiName() + ".");
    }

    /** Fails once the session has uploaded all the bytes the policy allows, telling the client when a channel is given. */
    protected void checkDataLimit(SessionChannel channel) throws IOException {
        if (policy != null && policy.getDataLimit() > 0 && bytesUploaded >= policy.getDataLimit()) {
            String msg = "Data limit of " + policy.getDataLimit() + " bytes reached for user " + userName + ".";
            if (channel != null)
                channel.sendStderrData((msg + "\n").getBytes("US-ASCII"));
            throw new IOException(msg);
        }
    }

    /** Counts the signed-in session against the sessions its client may hold. */
    protected void recordSuccessfulAttempt(String policyUserId, String siiName) {
        if (policy != null && !policyRecorded) {
            withinClientLimit = policy.recordSession(policyUserId);
            policyRecorded = true;
        }
    }

    protected void checkConcurrency() throws IOException {
        if (!withinClientLimit)
            throw new IOException("Too many sessions for " + policy_userId + " on adapter " + serverConfig.getSiiName() + ".");
    }

    protected void policyCleanup() {
        if (policyRecorded)
            policy.releaseSession(policy_userId);
        policyRecorded = false;
    }

    /** Starts counting the bytes uploaded through the handle of that id. */
    protected void beginSession(String id) {
        dataSessions.put(id, new long[1]);
    }

    /** Counts bytes uploaded through a handle; fails when they pass the session's data limit. */
    protected void updateSession(int len, String id) throws IOException {
        long[] count = dataSessions.get(id);
        if (count != null)
            count[0] += len;
        bytesUploaded += len;
        if (policy != null && policy.getDataLimit() > 0 && bytesUploaded > policy.getDataLimit())
            throw new IOException("Data limit of " + policy.getDataLimit() + " bytes passed for user " + userName + ".");
    }

    protected void endSession(String id) {
        long[] count = dataSessions.remove(id);
        if (count != null)
            logToCommTrace("Received " + count[0] + " bytes on handle " + id);
    }

    protected void logToCommTrace(String msg) {
        log.logCommTrace("SFTP " + sessionId + " " + userName + ": " + msg);
    }

    protected void fireConnectionEvent(long startTime) {
        try {
            DmiVisEventFactory.fireCommConnectEvent(9, ExceptionLevel.NORMAL, sessionId, -1L, -1L, startTime,
                System.currentTimeMillis(), remoteAddress, remotePort, localAddress, localPort, true, null,
                "SFTPServerAdapter", serverConfig.getSiiName(), null, "SFTP", "SSH", false, userName, "Connected",
                null, Manager.getProperty("node_name"));
        } catch (InvalidEventException e) {
            log.logException(e);
        }
    }

    protected void fireSessionUpdateEvent() {
        try {
            DmiVisEventFactory.fireCommSessionUpdateEvent(9, ExceptionLevel.NORMAL, sessionId, userName, null,
                Manager.getProperty("node_name"), "Authenticated");
        } catch (InvalidEventException e) {
            log.logException(e);
        }
    }

    protected void fireAuthenticationEvent(String user, byte[] sid) {
        try {
            DmiVisEventFactory.fireCommAuthenticationEvent(9, ExceptionLevel.NORMAL, getNewTransferId(), sessionId,
                -1L, 1, System.currentTimeMillis(), true, user, "SSH", null, false);
        } catch (InvalidEventException e) {
            log.logException(e);
        }
    }

    protected void fireAuthorizationEvent(boolean success, String message, String resourceType, String resourceName,
        String action) {
        try {
            DmiVisEventFactory.fireCommAuthorizationEvent(9, success ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL,
                getNewTransferId(), sessionId, System.currentTimeMillis(), success, message, userName, resourceType,
                resourceName, action);
        } catch (InvalidEventException e) {
            log.logException(e);
        }
    }

    /** An operation that moves no file (delete, move) on a mailbox path, as an authorization of that action. */
    protected void fireNonXferEvent(String action, String path, long startTime, boolean success, String message) {
        fireAuthorizationEvent(success, message, "MAILBOX", path, action);
    }

    protected void fireDisconnectEvent(long startTime) {
        try {
            DmiVisEventFactory.fireCommDisconnectEvent(9, ExceptionLevel.NORMAL, sessionId, -1L, -1L, startTime,
                System.currentTimeMillis(), true, null);
        } catch (InvalidEventException e) {
            log.logException(e);
        }
    }
}
