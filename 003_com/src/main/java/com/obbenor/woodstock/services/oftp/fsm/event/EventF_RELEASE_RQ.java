package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventESID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * F_RELEASE_RQ: the speaker has nothing more to send and ends the session, an ESID with the reason
 * given (0: normal end).
 */
public class EventF_RELEASE_RQ extends EventESID {

    public EventF_RELEASE_RQ(int oftpRelease, int reason) throws UnknownEventVersionException {
        super(oftpRelease, reason);
    }

    public String getName() {
        return "F_RELEASE_RQ";
    }
}
