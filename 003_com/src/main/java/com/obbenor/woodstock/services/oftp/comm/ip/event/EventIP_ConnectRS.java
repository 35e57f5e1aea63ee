package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * The engine accepts a connection indicated by the TCP/IP driver; the driver starts receiving on it.
 */
public class EventIP_ConnectRS extends Event {

    public EventIP_ConnectRS() {
        super("IP_ConnectRS");
    }
}
