package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.SessionEndStatus;

/**
 * F_ABORT_IND: the session is aborted; the user monitor is told why (the ESID reason and, from
 * OFTP 2.0 on, its text), what the network layer gave for it, and where the abort came from
 * (L: this side, D: the partner).
 */
public class EventF_ABORT_IND extends Event {

    private final SessionEndStatus fStatus;
    private final String fOrigin;

    public EventF_ABORT_IND(int oftpRelease, int reason, int networkReason, int networkCause, int retryMode, String origin)
            throws UnknownEventVersionException {
        this(oftpRelease, reason, FsmTools.esidReasonCodeToMessage(reason), networkReason, networkCause, retryMode, origin);
    }

    public EventF_ABORT_IND(int oftpRelease, int reason, String reasonText, int networkReason, int networkCause, int retryMode,
            String origin) throws UnknownEventVersionException {
        super("F_ABORT_IND");
        checkOftpRevision(oftpRelease);
        fStatus = new SessionEndStatus(reason, reasonText, networkReason, networkCause, retryMode);
        fOrigin = origin;
    }

    /** How the session ended, for the application. */
    public SessionEndStatus getSessionEndStatus() {
        return fStatus;
    }

    public String getOrigin() {
        return fOrigin;
    }
}
