package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * F_CONNECT_IND: a partner asks for a session; the user monitor gets the initiator's SSID fields
 * with it and answers with its connect response.
 */
public class EventF_CONNECT_IND extends EventSSID {

    public EventF_CONNECT_IND(int oftpRelease, byte[][] ssidFields) throws UnknownEventVersionException {
        super(oftpRelease, ssidFields);
    }

    public String getName() {
        return "F_CONNECT_IND";
    }
}
