package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * An event of the OFTP state machine: a command received or to be sent, or a service primitive.
 */
public abstract class Event {

    private final String fName;

    protected Event(String name) {
        fName = name;
    }

    /** The event's name, e.g. "SSID". */
    public String getName() {
        return fName;
    }

    /** @throws UnknownEventVersionException for a revision that OFTP does not have (0 to 3: 1.2 to 2.0) */
    protected void checkOftpRevision(int oftpRelease) throws UnknownEventVersionException {
        if (oftpRelease < 0 || oftpRelease > 3) {
            throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
                    new Object[] { fName, FsmTools.oftpRev2Version(oftpRelease) });
        }
    }
}
