package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * The engine asks the TCP/IP driver to connect the session to its remote partner.
 */
public class EventIP_ConnectRQ extends Event {

    public EventIP_ConnectRQ() {
        super("IP_ConnectRQ");
    }
}
