package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * A remote partner has connected; with TLS, the handshake is still to come (EventIP_HandshakeCMPL).
 */
public class EventIP_ConnectIND extends Event {

    private final boolean fUseTLS;

    public EventIP_ConnectIND(boolean useTLS) {
        super("IP_ConnectIND");
        fUseTLS = useTLS;
    }

    public boolean isUseTLS() {
        return fUseTLS;
    }
}
