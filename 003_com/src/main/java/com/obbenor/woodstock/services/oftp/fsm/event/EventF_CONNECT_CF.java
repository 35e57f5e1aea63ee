package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * F_CONNECT_CF: the session is set up as the initiator asked; the user monitor gets the
 * responder's SSID fields with it.
 */
public class EventF_CONNECT_CF extends EventSSID {

    public EventF_CONNECT_CF(int oftpRelease, byte[][] ssidFields) throws UnknownEventVersionException {
        super(oftpRelease, ssidFields);
    }

    public String getName() {
        return "F_CONNECT_CF";
    }
}
