package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * The session's connection has ended or could not be made: the reason code (0 for a normal end)
 * and the retry mode the reason calls for (65536 or 131072, 0 for none).
 */
public class EventIP_DisconnectIND extends Event {

    private final int fReasonCode;
    private final int fRetryMode;

    public EventIP_DisconnectIND(int reasonCode, int retryMode) {
        super("IP_DisconnectIND");
        fReasonCode = reasonCode;
        fRetryMode = retryMode;
    }

    public int getReasonCode() {
        return fReasonCode;
    }

    public int getRetryMode() {
        return fRetryMode;
    }
}
