package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * The engine asks the TCP/IP driver to close the session's connection with a perimeter close
 * code (e.g. 5, connection fully closed).
 */
public class EventIP_DisconnectRQ extends Event {

    private final int fCode;

    public EventIP_DisconnectRQ(int code) {
        super("IP_DisconnectRQ");
        fCode = code;
    }

    public int getCode() {
        return fCode;
    }
}
