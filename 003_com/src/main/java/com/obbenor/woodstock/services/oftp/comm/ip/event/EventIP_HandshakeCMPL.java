package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * The TLS handshake of the session's connection is complete.
 */
public class EventIP_HandshakeCMPL extends Event {

    public EventIP_HandshakeCMPL() {
        super("IP_HandshakeCMPL");
    }
}
