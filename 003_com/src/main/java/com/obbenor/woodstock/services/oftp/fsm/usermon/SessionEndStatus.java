package com.obbenor.woodstock.services.oftp.fsm.usermon;

import com.obbenor.woodstock.services.oftp.fsm.FsmTools;

/**
 * How a session ended, as the application is told: the OFTP reason code (ESID, 0 for a normal end)
 * with its text, and what the network layer gave for it (its reason and cause codes, and whether
 * the session is to be retried), 0 where the network had no part in it.
 */
public class SessionEndStatus {

    /** A normal end of session: reason 0. */
    public static final SessionEndStatus SessionStatus_Successfully = new SessionEndStatus(0, FsmTools.esidReasonCodeToMessage(0), 0, 0, 0);

    private final int fReason;
    private final String fReasonText;
    private final int fNetworkReason;
    private final int fNetworkCause;
    private final int fRetryMode;

    public SessionEndStatus(int reason, String reasonText, int networkReason, int networkCause, int retryMode) {
        fReason = reason;
        fReasonText = reasonText;
        fNetworkReason = networkReason;
        fNetworkCause = networkCause;
        fRetryMode = retryMode;
    }

    public int getReason() {
        return fReason;
    }

    public String toString() {
        return FsmTools.reasonCodeToString(fReason) + " " + fReasonText + " (" + fNetworkReason + "/" + fNetworkCause + ", retry " + fRetryMode + ")";
    }
}
