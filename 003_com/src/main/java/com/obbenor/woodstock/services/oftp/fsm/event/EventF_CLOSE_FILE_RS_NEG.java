package com.obbenor.woodstock.services.oftp.fsm.event;

import java.io.UnsupportedEncodingException;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * F_CLOSE_FILE_RS(-): the received file is refused (EFNA) with a reason code and, from OFTP 2.0 on,
 * a reason text (UTF-8, at most 999 octets).
 */
public class EventF_CLOSE_FILE_RS_NEG extends Event {

    private static final int MAX_REASON_TEXT = 999;

    private final int fReason;
    private final byte[] fReasonText;

    public EventF_CLOSE_FILE_RS_NEG(int oftpRelease, int reason) throws UnknownEventVersionException {
        super("F_CLOSE_FILE_RS_NEG");
        checkOftpRevision(oftpRelease);
        fReason = reason;
        fReasonText = new byte[0];
    }

    /** @throws EventException if the text is longer than 999 octets in UTF-8 */
    public EventF_CLOSE_FILE_RS_NEG(int oftpRelease, int reason, String reasonText)
            throws UnknownEventVersionException, UnsupportedEncodingException, EventException {
        super("F_CLOSE_FILE_RS_NEG");
        if (oftpRelease != 3) {
            throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
                    new Object[] { "EFNAREAST", FsmTools.oftpRev2Version(oftpRelease) });
        }
        byte[] text = reasonText.getBytes("UTF-8");
        if (text.length > MAX_REASON_TEXT) {
            throw new EventException(FsmMessages.Event_WrongInputValueLength,
                    new Object[] { "EFNAREAST", reasonText, Integer.valueOf(MAX_REASON_TEXT) });
        }
        fReason = reason;
        fReasonText = text;
    }

    /** EFNAREAS: the reason code. */
    public int getReason() {
        return fReason;
    }

    /** EFNAREAST: the reason text, empty if there is none. */
    public String getReasonText() {
        try {
            return new String(fReasonText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
